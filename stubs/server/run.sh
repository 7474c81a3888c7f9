#!/usr/bin/env bash
# Builds and starts (or stops) the backend replacement in the background: API on 8090, Pusher on 8091.
set -euo pipefail
dir="$(cd "$(dirname "$0")" && pwd)"
pidfile="$dir/target/server.pid"
case "${1:-start}" in
  start)
    mvn -q -B -ntp -f "$dir/pom.xml" package -DskipTests
    if [ -f "$pidfile" ]; then
      kill "$(cat "$pidfile")" 2>/dev/null && while kill -0 "$(cat "$pidfile")" 2>/dev/null; do sleep 0.2; done
    fi
    nohup java -jar "$dir/target/stub-server.jar" 8090 8091 > "$dir/target/server.log" 2>&1 &
    echo $! > "$pidfile"
    for _ in $(seq 1 100); do
      kill -0 "$(cat "$pidfile")" 2>/dev/null || break
      (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && { echo "stub server started (log: $dir/target/server.log)"; exit 0; }
      sleep 0.2
    done
    cat "$dir/target/server.log"; echo "stub server did not start" >&2; exit 1 ;;
  stop)
    [ -f "$pidfile" ] && kill "$(cat "$pidfile")" 2>/dev/null || true
    rm -f "$pidfile" ;;
esac
