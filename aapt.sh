# Unpacks the support library's AARs (their classes into target/classes) and makes R with aapt.
set -e
n=0; res=; packages=
for aar in "$@"; do
  n=$((n+1)); dir=target/aar/$n
  mkdir -p $dir && unzip -qo "$aar" -d $dir
  [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d target/classes -x 'META-INF/*'
  if [ -n "$(ls -A $dir/res 2>/dev/null)" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
  fi
done
mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -J target/r --extra-packages ${packages#:}
javac -nowarn -d target/classes $(find target/r -name R.java)
