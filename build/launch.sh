#!/usr/bin/env bash
# Starts the program under Robolectric (README "Run"): the manifest's LAUNCHER activity, or the
# component of the intent URI given as $1 (e.g. "intent:#Intent;component=com.cyvolio.cloud/.XiaomiGuideActivity;S.style=first;end").
# Prints the texts on the last screen; target/launch/screen.png is its picture.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -pl app -am verify -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dlaunch.intent="${1:-}" -Dlaunch.seconds="${LAUNCH_SECONDS:-6}"
cat app/target/launch/screen.txt
