#!/bin/sh
# Installs or reverts the conf and database changes of a change file (the service-pack step
# UpdateConfWrapper runs it): DatabaseMigrator.sh <change file> install|revert "key=value;key=value"
# Runs in the home (this script's parent directory) over the CLASSPATH set, else the built classes.
cd "`dirname "$0"`/.."
exec java -cp "${CLASSPATH:-target/classes:target/lib/*}" com.adventnet.wifi.migration.confchanges.UpdateConfChangesWrapper "$@"
