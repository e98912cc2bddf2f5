# build.sh GOALS: makes R with Debian's aapt, then runs Maven beside the stand-in portal.
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
cd target
for aar in aar/*.aar; do
	d=${aar%.aar}
	unzip -qo $aar -d $d
	unzip -qo $d/classes.jar -d classes
	[ -d $d/res ] && res="$res -S $d/res"
	pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk --extra-packages ${pkgs#:}
javac -d classes $(find r -name R.java)
cd ..
java stubs/Portal.java 0 stubs/data > target/portal.log & trap "kill $!" EXIT
until port=$(grep -o '[0-9]*$' target/portal.log); do sleep 1; done
mvn "$@" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$port
