#!/bin/bash
# Starts and stops the project's Prosody (the app's chat server) for runs and tests.
#   xmpp/prosody.sh start   start it daemonized on 127.0.0.1:5222 if not running, then create/reset the seed users
#   xmpp/prosody.sh stop    stop it through its pid file
# Config is xmpp/prosody.cfg.lua; data, pid, log and the empty certificates folder are under target/prosody.
set -euo pipefail

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
cfg="$here/prosody.cfg.lua"
run="$(dirname "$here")/target/prosody"
pidfile="$run/prosody.pid"
domain="203.0.113.10"
password="CHAT_PASSWORD_PLACEHOLDER"
users="tinderclone_1001 tinderclone_1002 tinderclone_1003 tinderclone_1004"

running_pid() {
    local pid
    [ -s "$pidfile" ] || return 1
    pid="$(cat "$pidfile")"
    kill -0 "$pid" 2>/dev/null || return 1
    tr '\0' ' ' < "/proc/$pid/cmdline" 2>/dev/null | grep -q prosody || return 1
    echo "$pid"
}

port_open() {
    (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null
}

start() {
    mkdir -p "$run/data" "$run/certificates"
    prosodyctl --config "$cfg" check config >/dev/null
    if ! running_pid >/dev/null; then
        rm -f "$pidfile"
        if port_open; then
            echo "127.0.0.1:5222 is already taken by another process" >&2
            exit 1
        fi
        prosody --config "$cfg" -D
    fi
    local i
    for ((i = 0; i < 60; i++)); do
        if running_pid >/dev/null && port_open; then
            break
        fi
        sleep 0.5
    done
    if ! running_pid >/dev/null || ! port_open; then
        echo "prosody did not come up on 127.0.0.1:5222; see $run/prosody.log" >&2
        exit 1
    fi
    local user
    for user in $users; do
        prosodyctl --config "$cfg" register "$user" "$domain" "$password"
    done
    echo "prosody running (pid $(running_pid)) on 127.0.0.1:5222, domain $domain"
}

stop() {
    local pid i
    if ! pid="$(running_pid)"; then
        rm -f "$pidfile"
        echo "prosody not running"
        return 0
    fi
    kill "$pid"
    for ((i = 0; i < 60; i++)); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.5
    done
    if kill -0 "$pid" 2>/dev/null; then
        echo "prosody (pid $pid) did not stop" >&2
        exit 1
    fi
    rm -f "$pidfile"
    echo "prosody stopped"
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
