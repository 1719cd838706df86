package com.talbemex.openaccess.net;

/**
 * The session of networkSessionType openaccess_local. The protocol layer drives it as it drives
 * the client/server session, so it is the same socket transport; with no SERVERNAME it reaches
 * the server on this machine.
 */
public class Session_CStack extends NetSession {
}
