#!/bin/sh
# Runs a command (the tests, the start) with the stand-ins of stubs/ running, and stops them after:
# the farm's CouchDB server (farm-server.sh) and the debug server (debug-server.sh), which is asked
# to want the database upload of the device id "upload-device" (or $DEBUG_SERVER_WANTED).
# usage: stubs/with-stand-ins.sh <command...>
DIR=$(cd "$(dirname "$0")" && pwd)
sh "$DIR/farm-server.sh" start || exit 1
sh "$DIR/debug-server.sh" start "${DEBUG_SERVER_WANTED:-upload-device}" || { sh "$DIR/farm-server.sh" stop; exit 1; }
"$@"
rc=$?
sh "$DIR/debug-server.sh" stop
sh "$DIR/farm-server.sh" stop
exit $rc
