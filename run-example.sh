#!/usr/bin/env bash
# Starts the stand-in servers of stubs/servers on 127.0.0.1 (ports as in conf/choreo.xml), runs the
# example (the host's part, one call per job) against them, and stops the stand-ins when it ends.
set -euo pipefail
cd "$(dirname "$0")"

mvn -q -B -DskipTests install org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime

pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
classpath() { echo "$1/target/classes:$(cat "$1/target/classpath.txt")"; }
start() { # module main-class port args...
    local module=$1 main=$2 port=$3
    shift 3
    java -cp "$(classpath "stubs/servers/$module")" "org.wso2.am.choreo.extensions.stubs.$module.$main" "$port" "$@" &
    pids+=($!)
    for _ in $(seq 100); do
        (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && return
        sleep 0.2
    done
    echo "$main did not start on port $port" >&2
    exit 1
}

start rudder RudderServer 18081 stubs/servers/rudder/data/domains.json
start asgardeo AsgardeoServer 18082 system-app system-secret
start bcentral BCentralServer 18083 stubs/servers/bcentral/data
start ratelimit RateLimitServer 18084 stubs/servers/ratelimit/data/limits.json
start servicebus ServiceBusServer 18085
start servicebus ServiceBusServer 18086

java -cp "$(classpath example)" org.wso2.am.choreo.extensions.example.HostExample conf
