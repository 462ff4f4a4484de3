#!/bin/bash
# Stops the stand-in servers that start-servers.sh started.
cd "$(dirname "$0")"
[ -f ../target/servers.pid ] && kill $(cat ../target/servers.pid) 2>/dev/null
rm -f ../target/servers.pid
exit 0
