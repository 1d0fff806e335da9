#!/bin/sh
# Starts and stops the stand-in for the maker's debug server (stubs/debug-server.js), which cls_Debug
# reaches at https://www.debug-server.example. Not part of the app.
#
# usage: stubs/debug-server.sh start [wanted] [upload dir]
#        stubs/debug-server.sh stop
#   wanted:     comma list of device ids or farm names asked to upload their databases
#               (default $DEBUG_SERVER_WANTED, else none)
#   upload dir: where uploads are stored as <betrieb>/<deviceid>/<filename>
#               (default $DEBUG_SERVER_UPLOADS, else stubs/.run/uploads)
#
# start makes once, in stubs/.run/: a self-signed certificate for the host in a PKCS12 key store that
# is also the JVM trust store, its PEM key and certificate for Node, and a hosts file. A JVM reaches the
# stand-in with
#   -Djdk.net.hosts.file=stubs/.run/hosts
#   -Djavax.net.ssl.trustStore=stubs/.run/debug-server.p12 -Djavax.net.ssl.trustStorePassword=debugserver
# The server listens on 127.0.0.1:443 and logs each request to stubs/.run/debug-server.log.
set -e

HOST=www.debug-server.example
PW=debugserver
STUBS=$(cd "$(dirname "$0")" && pwd)
RUN="$STUBS/.run"
STORE="$RUN/debug-server.p12"
KEY="$RUN/debug-server-key.pem"
CERT="$RUN/debug-server-cert.pem"
PID="$RUN/debug-server.pid"
LOG="$RUN/debug-server.log"

running() {
    [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null
}

case "$1" in
start)
    WANTED=${2:-$DEBUG_SERVER_WANTED}
    UPLOADS=${3:-${DEBUG_SERVER_UPLOADS:-$RUN/uploads}}
    mkdir -p "$RUN"
    if [ ! -f "$STORE" ]; then
        keytool -genkeypair -alias debug-server -keyalg RSA -keysize 2048 -validity 3650 \
            -dname "CN=$HOST" -ext "SAN=dns:$HOST" -storetype PKCS12 \
            -keystore "$STORE" -storepass "$PW" -keypass "$PW"
        rm -f "$KEY" "$CERT"
    fi
    [ -f "$KEY" ] || openssl pkcs12 -in "$STORE" -passin "pass:$PW" -nocerts -nodes -out "$KEY"
    [ -f "$CERT" ] || openssl pkcs12 -in "$STORE" -passin "pass:$PW" -nokeys -clcerts -out "$CERT"
    [ -f "$RUN/hosts" ] || echo "127.0.0.1 localhost $HOST" > "$RUN/hosts"
    if running; then
        echo "debug server stand-in already running (pid $(cat "$PID"))"
        exit 0
    fi
    mkdir -p "$UPLOADS"
    nohup node "$STUBS/debug-server.js" "$KEY" "$CERT" "$UPLOADS" "$WANTED" >> "$LOG" 2>&1 &
    echo $! > "$PID"
    # wait until it listens
    i=0
    until curl -s -o /dev/null --resolve "$HOST:443:127.0.0.1" --cacert "$CERT" "https://$HOST/"; do
        i=$((i + 1))
        if [ $i -ge 50 ] || ! running; then
            echo "debug server stand-in did not start, see $LOG" >&2
            tail -5 "$LOG" >&2
            exit 1
        fi
        sleep 0.2
    done
    echo "debug server stand-in running (pid $(cat "$PID")), log $LOG"
    ;;
stop)
    if running; then
        kill "$(cat "$PID")"
        i=0
        while running && [ $i -lt 50 ]; do sleep 0.1; i=$((i + 1)); done
        echo "debug server stand-in stopped"
    fi
    rm -f "$PID"
    ;;
*)
    echo "usage: $0 start [wanted] [upload dir] | stop" >&2
    exit 2
    ;;
esac
