/*
 * Serialises the client's handshake request. The constructor lets PacketWriter2 emit the header
 * first, then writes seven options in fixed order: marker, flag, block size, session, key, IV and
 * pad. Each option is a tag byte, a size byte (none for the pad) and the value. computeSize
 * predicts the byte count of that output from the same parameters without writing, so it must
 * change whenever a write method's layout changes. Every IOException becomes the error built from
 * code 7578.
 */
package com.talbemex.openaccess.net;

import java.io.IOException;
import java.io.OutputStream;

public class HandshakeWriter extends PacketWriter2
{
        private ConnectParams info;

        /**
         * All writing happens here, so a constructed writer already holds the complete packet in
         * dataOutput.
         */
        HandshakeWriter(OutputStream stream, ConnectParams params) throws DriverException {
                super(stream, params);
                this.info = params;
                this.writeMarker();
                this.writeFlag();
                this.writeBlockSize();
                this.writeSession();
                this.writeKey();
                this.writeIv();
                this.writePad();
        }

        /**
         * DataOutputStream.size counts every byte written through dataOutput since it was created,
         * header included, so this matches computeSize after construction.
         */
        @Override
        public int getSize() {
                return super.dataOutput.size();
        }

        /**
         * Sums header and options: marker 3, flag 3, block size 4, session 10, key and IV each
         * their length plus 2, and pad 3. With a 16-byte key, an 8-byte IV and an empty header
         * payload this gives 2+3+3+4+10+18+10+3 = 53.
         */
        public static final int computeSize( ConnectParams params) {
                byte[] keyBytes = params.getKeyBytes();
                byte[] ivBytes = params.getIvBytes();
                int keySize = keyBytes.length + 2;
                int ivSize = ivBytes.length + 2;
                return PacketWriter2.headerSize(params) + 3 + 3 + 4 + 10 + keySize + ivSize + 3;
        }

        private final void writeMarker() throws DriverException {
            try {
                super.dataOutput.writeByte(5);
                super.dataOutput.writeByte(1);
                super.dataOutput.writeByte(1);
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }

        private final void writeFlag() throws DriverException {
            try {
                super.dataOutput.writeByte(2);
                super.dataOutput.writeByte(1);
                // The cast keeps only the low byte of the flag.
                super.dataOutput.writeByte((byte)this.info.getFlag());
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }

        private final void writeBlockSize() throws DriverException {
            // The cast keeps only the low 16 bits, so a block size of 70000 would go out as 4464.
            short blockSize = (short)this.info.getBlockSize();

            try {
                super.dataOutput.writeByte(3);
                super.dataOutput.writeByte(2);
                super.dataOutput.writeShort(blockSize);
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }

        private final void writeSession() throws DriverException {
            try {
                super.dataOutput.writeByte(4);
                super.dataOutput.writeByte(8);
                super.dataOutput.writeInt(this.info.getSessionId());
                super.dataOutput.writeInt(this.info.getSessionSequence());
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }

        private final void writeKey() throws DriverException {
            byte[] keyBytes = this.info.getKeyBytes();

            try {
                super.dataOutput.writeByte(7);
                // The length prefix is a single byte, so the prefix matches the bytes that follow
                // only for keys of at most 255 bytes.
                super.dataOutput.writeByte((byte)keyBytes.length);
                super.dataOutput.write(keyBytes);
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }

        private final void writeIv() throws DriverException {
            byte[] ivBytes = this.info.getIvBytes();

            try {
                super.dataOutput.writeByte(8);
                // Same one-byte length rule as the key: IV arrays longer than 255 bytes would not
                // match their prefix.
                super.dataOutput.writeByte((byte)ivBytes.length);
                super.dataOutput.write(ivBytes);
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }

        private final void writePad() throws DriverException {
            // The pad is written as tag plus short with no size byte, which is why computeSize
            // counts it as 3.
            short pad = (short)this.info.getPad();

            try {
                super.dataOutput.writeByte(9);
                super.dataOutput.writeShort(pad);
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }
}
