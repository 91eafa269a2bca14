#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the main and test class
# paths, and compiles src/main/res with the AARs' res into target/resources.ap_ (which Robolectric
# loads) and the R classes (target/generated-sources/r).
set -e
cd target
rm -rf aar/x generated-sources/r
mkdir -p aar/x classes test-classes generated-sources/r
res=() packages=()
for kind in main test; do
    for aar in aar/$kind/*.aar; do
        dir=aar/x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        out=classes
        [ $kind = test ] && out=test-classes
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
        done
        if [ $kind = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            # androidx.cardview keeps the R class of src/main/java, pinned by res/values/public.xml.
            [ "$package" != androidx.cardview ] && packages+=("$package")
        fi
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F resources.ap_
