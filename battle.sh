#!/bin/sh
# Lays out a Robocode working folder in target/robocode (robots/ holds the built vuen classes and
# Debian's sample robots), then runs the battle file given, passing further options on to Robocode:
#   ./battle.sh battles/duel.battle                           the window
#   ./battle.sh battles/duel.battle -nodisplay -results FILE  headless
# With no battle file it only lays out the folder (the tests use it so).
set -e
cd "$(dirname "$0")"
WORK=$PWD/target/robocode
mkdir -p "$WORK/robots"
rm -rf "$WORK/robots/vuen" "$WORK/robots/sample"
cp -r target/classes/vuen /usr/share/games/robocode/robots/sample "$WORK/robots/"
[ $# -gt 0 ] || exit 0
BATTLE=$(realpath "$1")
shift
exec java -DWORKINGDIRECTORY="$WORK" --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED \
	--add-exports=java.desktop/sun.awt=ALL-UNNAMED \
	-cp /usr/share/java/robocode.jar robocode.Robocode -battle "$BATTLE" "$@"
