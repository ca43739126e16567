#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the unpacked aars beside ours, makes R with
# Debian's aapt from src/main/res and the aars' res, and tells Robolectric where the resources are.
# For the stand-in gateway (stubs/gateway) it makes a key store and a hosts file that maps the
# gateway's names to loopback.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
packages=cn.veldevia.web:cn.veldevia.uniplugin_dflicense
for file in $t/aar/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    unzip -qo "$aar/classes.jar" -d $t/classes
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")
    if [ -d "$aar/res" ]; then
        # Debian's aapt takes no <id name=.../> tag, only its <item type="id"/> form.
        find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$aar/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$packages" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.veldevia.cloudchain
PROPS
[ -f $t/gateway.p12 ] || keytool -genkeypair -keystore $t/gateway.p12 -storetype PKCS12 -storepass changeit \
    -alias gateway -keyalg RSA -validity 3650 -dname CN=cashier.example \
    -ext SAN=dns:cashier.example,dns:account-pay.example
echo "127.0.0.1 cashier.example account-pay.example" > $t/hosts
