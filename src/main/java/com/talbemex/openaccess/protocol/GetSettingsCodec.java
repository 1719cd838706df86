/*
 * Request message that sends a list of settings and reads back one value per setting. writeBody
 * sends the statement's id and type, a fixed 2, the setting count and then each setting's own
 * encoding. readResult requires the reply count to equal the array length, then stores each value
 * it reads into the matching setting by position.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class GetSettingsCodec extends Message
{
          ValueCodec[] settings;

          int settingCount;

          GetSettingsCodec( ValueCodec[] settings,  SspStatementBase statement) {
              super(19, statement);
              this.settings = settings;
          }

          @Override
          final void writeBody() throws IOException {
             this.output.writeCount(this.context.statementId);
             this.output.writeExponent(this.context.statementType);
             this.output.writeExponent(2);
             int count = this.settings.length;
             // Written as a compact signed number; an empty array sends 0 and no settings.
             this.output.writeCompactSigned(count);

             for(int i = 0; i < count; ++i) {
                this.settings[i].write(this.output);
             }

          }

          @Override
          final void readResult() throws IOException, SQLException, UtilException {
             this.settingCount = this.input.readInt();
             // A mismatch raises 7366 before any value is read, so the settings keep their
             // previous values.
             if(this.settingCount != this.settings.length) {
                throw ServerError.toSqlException(7366);
             } else {
                for(int i = 0; i < this.settingCount; ++i) {
                   ValueCodec setting = this.settings[i];
                   // Replies are matched by position: the i-th value read goes into
                   // settings[i].value.
                   setting.value = setting.read(this.input);
                }

             }
          }
}
