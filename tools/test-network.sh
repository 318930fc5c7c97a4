#!/bin/bash
# Makes what the test JVM needs to reach the portal stand-in on this machine: a hosts file mapping
# every host named in the app's URLs (read from src/main/java) to 127.0.0.1, a key store for the
# stand-in's HTTPS server whose certificate names those hosts, and a trust store holding it.
# The pom hands them to the test JVM (jdk.net.hosts.file, javax.net.ssl.trustStore, portal.keystore).
set -euo pipefail
dir=target/net
rm -rf "$dir" && mkdir -p "$dir"
hosts=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java | sed -E 's#https?://##' | sort -u)
echo "127.0.0.1 localhost $(echo $hosts)" > "$dir/hosts"
san="ip:127.0.0.1,dns:localhost$(printf ',dns:%s' $hosts)"
keytool -genkeypair -alias portal -keyalg RSA -keysize 2048 -validity 3650 -dname CN=portal \
  -ext "SAN=$san" -keystore "$dir/portal.jks" -storetype JKS -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias portal -keystore "$dir/portal.jks" -storepass changeit -file "$dir/portal.cer" 2>/dev/null
keytool -importcert -noprompt -alias portal -file "$dir/portal.cer" -keystore "$dir/truststore.jks" \
  -storetype JKS -storepass changeit 2>/dev/null
