# The environment of the server's start: the web server's port (the system property webserver.port).
# The installer tools read and rewrite this line (InstallationUtil, PatchInvocationUtil).
WEBSERVER_PORT=9090
