#!/bin/sh
# Stand-in for the farm's CouchDB server: the npm package pouchdb-server, in memory on
# 127.0.0.1:5984, seeded by farm-server-seed.js (farms "demo" and "hof", password "geheim").
# Needs `npm ci` in stubs/ first. Usage: stubs/farm-server.sh start|stop
DIR=$(cd "$(dirname "$0")" && pwd)
RUN=$DIR/.run/farm-server	# pid file, server log and the server's config.json (git-ignored)
case "$1" in
start)
	sh "$0" stop
	rm -rf "$RUN" && mkdir -p "$RUN" || exit 1
	(cd "$RUN" && exec node "$DIR/node_modules/pouchdb-server/bin/pouchdb-server" -m -n -o 127.0.0.1 -p 5984 >server.log 2>&1) &
	echo $! >"$RUN/pid"
	node "$DIR/farm-server-seed.js" || { sh "$0" stop; exit 1; }
	;;
stop)
	P=$(cat "$RUN/pid" 2>/dev/null) && kill "$P" 2>/dev/null && while kill -0 "$P" 2>/dev/null; do sleep 0.1; done
	rm -f "$RUN/pid"
	;;
*)
	echo "usage: $0 start|stop" >&2; exit 2
	;;
esac
