/*
 * Writes a packet header to an output stream. The constructor emits the payload length byte, the
 * payload and then one wire-code byte taken from the header type, so subclasses append their body
 * after it. headerSize computes that same byte count without writing anything.
 */
package com.talbemex.openaccess.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PacketWriter2 extends MessageTypeTable
{
   protected OutputStream output;
   protected DataOutputStream dataOutput;
   protected CommandMessage header;

   /**
    * The header is written during construction, so any writes in a subclass constructor always
    * follow it.
    */
   PacketWriter2(OutputStream stream, CommandMessage header) throws DriverException {
        this.output = stream;
        this.dataOutput = new DataOutputStream(stream);
        this.header = header;
        this.writeHeaderBytes();
        this.writeHeaderFlag();
   }

   public int getSize() {
        return this.dataOutput.size();
   }

   /**
    * One length byte, plus the payload, plus one wire-code byte; a 10-byte payload gives 12.
    */
   public static int headerSize( CommandMessage header) {
        int payloadLength = header.getPayload().length;
        return 2 + payloadLength;
   }

   private final void writeHeaderBytes() throws DriverException {
        byte[] payload = this.header.getPayload();

        try {
             // The length is cast to a byte and the reader reads it unsigned, so payloads of up to
             // 255 bytes round-trip.
             this.dataOutput.writeByte((byte)payload.length);
             if(payload.length > 0) {
                  this.dataOutput.write(payload);
             }
        } catch (IOException e) {
             throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
        }
   }

    private final void writeHeaderFlag() throws DriverException {
        // The byte sent comes from the inherited MessageTypeTable mapping, not the raw header type
        // value.
        byte wireCode = this.toWireCode(this.header.getType());
        try {
             this.dataOutput.write(wireCode);
        } catch (IOException e) {
             throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
        }
    }
}
