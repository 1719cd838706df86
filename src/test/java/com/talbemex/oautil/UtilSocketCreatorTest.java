/*
 * Opens a socket through UtilSocketCreator with the protocol trace switched on by two properties,
 * and passes bytes in both directions with a plain ServerSocket peer. It then checks that the
 * trace file records each transfer as a byte count line followed by the bytes in hex.
 */
package com.talbemex.oautil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilSocketCreatorTest
{
    @Test
    void protocolTraceLogsTheBytesSentAndReceived(@TempDir Path dir) throws Exception
    {
        Path trace = dir.resolve("trace.log");
        Properties props = new Properties();
        props.setProperty("DDTDBG.PROTOCOLTRACEENABLE", "true");
        props.setProperty("DDTDBG.PROTOCOLTRACELOCATION", trace.toString());
        try (ServerSocket server = new ServerSocket(0))
        {
            Socket socket = UtilSocketCreator.createSocket("localhost", server.getLocalPort(), props);
            try (Socket peer = server.accept())
            {
                socket.getOutputStream().write(new byte[] { 1, 2, (byte) 0xAB }, 0, 3);
                // readNBytes waits for all three bytes, so the send is complete before the reply
                // goes back.
                assertEquals(3, peer.getInputStream().readNBytes(3).length);
                peer.getOutputStream().write(0x7F);
                assertEquals(0x7F, socket.getInputStream().read());
            }
            // The socket is closed before the trace file is read.
            socket.close();
        }
        String log = Files.readString(trace);
        assertTrue(log.contains("Sent 3 bytes\n01 02 AB"), log);
        assertTrue(log.contains("Received 1 bytes\n7F"), log);
    }
}
