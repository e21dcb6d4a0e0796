#!/usr/bin/env bash
# Starts the stand-in dedicated server with one local client and the mod: ./run.sh fabric|neoforge [runDir]
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME="$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)"
export JAVA_HOME
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/run.classpath
exec "$JAVA_HOME/bin/java" -javaagent:stubs/target/stubs-1.1.1.jar --sun-misc-unsafe-memory-access=allow \
    -cp "$(cat mod/target/run.classpath):mod/target/classes" net.minecraft.server.Main "$@"
