#!/usr/bin/env bash
# Stand-in for the installer: builds the jar when it is missing, lays out the program's folder run/
# with the fonts the installer would put there (Debian's DejaVu, package fonts-dejavu-core), starts
# the Discord stand-in (stubs/DiscordStandIn.java) and then the program, and ends the stand-in after.
set -eo pipefail
cd "$(dirname "$0")/.."
jar=$(ls target/glide-*.jar 2>/dev/null | head -n 1)
if [ -z "$jar" ]; then
    mvn -B -q package -DskipTests
    jar=$(ls target/glide-*.jar | head -n 1)
fi
mkdir -p run
# On Linux, Java reads C:\glide\fonts\title.otf as a file of that very name in the working folder.
cp /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf 'run/C:\glide\fonts\title.otf'
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf 'run/C:\glide\fonts\text.otf'
java stubs/DiscordStandIn.java &
standin=$!
trap 'kill $standin' EXIT
cd run
# The pipe stays open until every copy of the program has ended, restarts (key P) included.
java -jar "../$jar" | cat
