#!/bin/sh
# Build step (pom.xml, generate-resources): the stand-in server's TLS certificate, made with keytool.
#   DIR/server.p12      key and self-signed certificate for 127.0.0.1 and localhost (StubServer, -Dstubs.keystore)
#   DIR/truststore.p12  the JDK's CA certificates plus that certificate; the test JVM trusts it through
#                       -Djavax.net.ssl.trustStore (surefire's argLine)
# usage: certificate.sh KEYTOOL DIR JDK_CACERTS     (does nothing when DIR already holds both)
set -e
keytool="$1" dir="$2" cacerts="$3" pass=stubserver
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/server.crt" "$dir/truststore.tmp"
"$keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
    -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore "$dir/server.p12" -storepass $pass
"$keytool" -exportcert -rfc -alias server -keystore "$dir/server.p12" -storepass $pass -file "$dir/server.crt"
if [ -f "$cacerts" ]; then
    "$keytool" -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
        -destkeystore "$dir/truststore.tmp" -deststoretype PKCS12 -deststorepass $pass >/dev/null 2>&1 \
        || rm -f "$dir/truststore.tmp"
fi
"$keytool" -importcert -noprompt -alias stub-server -file "$dir/server.crt" \
    -storetype PKCS12 -keystore "$dir/truststore.tmp" -storepass $pass
mv "$dir/truststore.tmp" "$dir/truststore.p12"
