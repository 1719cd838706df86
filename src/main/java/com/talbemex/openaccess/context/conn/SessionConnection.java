/*
 * Manages one client connection to a database server through a protocol layer. connect() builds
 * the protocol handler (planner) and the message executor, may send a digest-bearing attribute,
 * asks the server for connection hints, authenticates with a token exchange, queues application
 * info, runs a second round of hints, sets the character set and finally builds a
 * ConnectionSession whose attribute cache becomes the dispatcher. addMessage only queues; queued
 * messages go out together on the next executor.run(), so reply objects are read after run
 * returns. Afterwards most methods forward to the session or write numbered attributes, evicting
 * the cached value first so the next read asks the server. Methods that touch session or
 * dispatcher need a successful connect(), since both stay null until its last steps.
 */
package com.talbemex.openaccess.context.conn;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.openaccess.DriverProperties;
import com.talbemex.openaccess.admin.AdminInfo;
import com.talbemex.openaccess.auth.MGSSException;
import com.talbemex.openaccess.auth.MGSSFactory;
import com.talbemex.openaccess.auth.MGSSHandle;
import com.talbemex.openaccess.auth.MGSSToken;
import com.talbemex.openaccess.compat.PlatformCompat;
import com.talbemex.openaccess.ctxt.ContextBase;
import com.talbemex.openaccess.ctxt.ContextSettings;
import com.talbemex.openaccess.ctxt.ResultCache;
import com.talbemex.openaccess.describe.DescribeParam;
import com.talbemex.openaccess.protocol.AdminListMessage;
import com.talbemex.openaccess.protocol.AttributeSet;
import com.talbemex.openaccess.protocol.ByteArrayAttribute;
import com.talbemex.openaccess.protocol.IntegerAttribute;
import com.talbemex.openaccess.protocol.IntegerValue;
import com.talbemex.openaccess.protocol.Message;
import com.talbemex.openaccess.protocol.OpenAccessXid;
import com.talbemex.openaccess.protocol.SizedAttribute;
import com.talbemex.openaccess.protocol.SspFactory;
import com.talbemex.openaccess.protocol.StringAttribute;
import com.talbemex.openaccess.protocol.TokenAuthMessage;
import com.talbemex.openaccess.protocol.ValueCodec;
import com.talbemex.openaccess.protocol.ValueSource;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.util.AbstractMarker;
import com.talbemex.openaccess.util.ErrorCodeException;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The planner, executor, closed and statementType fields used below are not declared here and are
 * inherited.
 */
public class SessionConnection extends ContextBase {
   /**
    * Connection settings; read once by the flag getters and rewritten in place by the hint
    * exchange in connect().
    */
   ContextSettings settings;
   AbstractMarker channel;
   /**
    * Created at the end of connect(); null before that, so the forwarding methods need connect()
    * to have finished first.
    */
   ConnectionSession session;
   /**
    * Same object as session.attributes; caches numbered server attributes, and evict() drops one
    * key so the next get goes to the server.
    */
   ResultCache dispatcher;
   /**
    * Non-null marks the connection as live; set in initialize() only when the planner reports
    * itself connected, and tested by isConnected().
    */
   private Object sessionLock;
   /**
    * Error context handed to every exception this class creates, to the executor and to the
    * authentication factory.
    */
   private ErrorMessages owner;
   /**
    * Tri-state caches for the flag getters below: null means the setting has not been read yet,
    * after which the value is fixed for the life of this object.
    */
   private Boolean cursorsEnabled;
   private Boolean scrollable;
   private Boolean updatable;
   private Integer blockSize;
   private Boolean secure;
   private Boolean streaming;
   private Boolean compressed;
   private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
   /**
    * The position of a character in this string is its digit value, which fromHex relies on; only
    * uppercase A to F are present.
    */
   private static final String HEX_STRING = new String(HEX_DIGITS);

   /**
    * Only stores its arguments; no network work happens until connect().
    */
   public SessionConnection(ContextSettings settings, AbstractMarker channel, ErrorMessages owner) {
      this.settings = settings;
      this.channel = channel;
      this.statementType = 1;
      this.owner = owner;
   }

   public Object getSelf() {
      return this;
   }

   public boolean isConnected() {
      return this.sessionLock != null;
   }

   public void connect(boolean inMemoryBackend, WarningHolder warnings) throws SQLException {
      try {
         this.initialize(warnings);
         this.sendAppInfo(warnings);
         // getOwner() supplies the hint set for the second admin round; the replace calls below
         // fill it in place depending on server version and on whether the planner is remote.
         AttributeSet connHints = this.settings.getOwner();
         // Version window: secondary hints are added only between the two thresholds, primary
         // hints for any version at or above the lower one. At the lower threshold both apply; at
         // the upper one only primary does.
         if (this.planner.getServerVersion() >= 84148224) {
            if (this.planner.getServerVersion() < 84213760) {
               this.settings.replaceSecondary(connHints);
            }

            this.settings.replacePrimary(connHints);
         }

         if (SspFactory.isRemote()) {
            this.settings.replaceTertiary(connHints);
         }

         // Key 1 carries 77 in this round, where the first round in initialize() used 76.
         connHints.putInteger(1, 77);
         AdminInfo connHintRequest = new AdminInfo(106, 0, null, connHints);
         ObjectVector adminQueue = new ObjectVector();
         adminQueue.push(connHintRequest);
         // The queue now holds any messages queued by sendAppInfo() plus this admin request; run()
         // sends them together and fills the request with the reply.
         AdminListMessage admMsg = this.planner.getCodecAdmin(this, adminQueue);
         this.executor.addMessage(admMsg);
         this.executor.run(warnings);
         // The reply is read back from the request object after run() has filled it in.
         AttributeSet connHintReply = connHintRequest.getSecondSection();
         // The setters copy the reply back into settings under the same version window and remote
         // check as the replace calls above.
         this.settings.setPrimary(connHintReply);
         if (this.planner.getServerVersion() >= 84148224) {
            if (this.planner.getServerVersion() < 84213760) {
               this.settings.setTertiary(connHintReply);
            }

            this.settings.setSecondary(connHintReply);
         }

         if (SspFactory.isRemote()) {
            this.settings.setFallback(connHintReply);
         }

         // detectCharsetType() yields 1, 2 or 0 for the outgoing charset; the transliterators are
         // rebuilt once both charsets are set.
         this.planner.setToCharset(this.detectCharsetType());
         // Passes 0 when TRANSLITERATIONWASERVER is not set.
         this.planner.setFromCharset(this.getQueryTimeout());
         this.planner.resetTransliterators();
         // The session is built last, from the reply hints; dispatcher is taken from it so both
         // refer to the same cache.
         this.session = new ConnectionSession(this, inMemoryBackend, this.settings, connHintReply, warnings);
         this.dispatcher = this.session.attributes;
      } catch (SQLException e) {
         try {
            this.disconnect(warnings);
         } catch (SQLException ignored) {
         }

         throw e;
      }

   }

   /**
    * Logs off the session if one exists, swallowing any Throwable from that, then closes the
    * planner; only when the planner close throws are session and planner set to null before the
    * exception is rethrown.
    */
   public void disconnect(WarningHolder warnings) throws SQLException {
      // closed is cleared before anything else; initialize() is where it is set to true.
      this.closed = false;

      try {
         if (this.session != null) {
            this.closeSession(warnings);
         }
      } catch (Throwable ignored) {
      }

      try {
         if (this.planner != null) {
            this.planner.close();
         }
      } catch (SQLException e) {
         this.session = null;
         this.planner = null;
         throw e;
      }
   }

   /**
    * Sends a request for value 11129 through the session's executeRequests rather than writing an
    * attribute.
    */
   public void commit(WarningHolder warnings) throws SQLException {
      IntegerValue commitAttr = new IntegerValue(11129);
      ValueCodec[] commitAttrSet = new ValueCodec[]{commitAttr};
      this.session.executeRequests(commitAttrSet, warnings);
   }

   public ResultCache getDispatcher() {
      return this.dispatcher;
   }

   public int getStatus() {
      return this.session.getType();
   }

   public void beginTransaction(WarningHolder warnings) throws SQLException {
      this.session.commit(true, warnings);
   }

   public void flushBatch(WarningHolder warnings) throws SQLException {
      this.session.rollback(warnings);
   }

   public void setServerFlag(boolean trace, WarningHolder warnings) throws SQLException {
      Integer traceKey = 11103;
      // Evicting 11103 first keeps a later read from returning the old cached value; true is sent
      // as 1, false as 0.
      this.dispatcher.evict(traceKey);
      int traceValue = trace ? 1 : 0;
      IntegerAttribute traceAttr = new IntegerAttribute(11103, traceValue);
      SizedAttribute[] traceAttrSet = new SizedAttribute[]{traceAttr};
      this.session.executeParams(traceAttrSet, warnings);
   }

   /**
    * Reads attribute 11148 through the cache; any nonzero value counts as active.
    */
   public boolean isActive(WarningHolder warnings) throws SQLException {
      int active = this.dispatcher.getInt(11148, warnings);
      return active != 0;
   }

   public void setCurrentSchema(String value, WarningHolder warnings) throws SQLException {
      // When inactive, returns without sending anything, so the schema write is skipped with no
      // error.
      if (!this.isActive(warnings)) {
         return;
      }

      Integer schemaKey = 11128;
      this.dispatcher.evict(schemaKey);
      StringAttribute schemaAttr = new StringAttribute(11128, value);
      SizedAttribute[] schemaAttrSet = new SizedAttribute[]{schemaAttr};
      this.session.executeParams(schemaAttrSet, warnings);
   }

   /**
    * Returns null when inactive; otherwise evicts 11128 before reading so the value always comes
    * from the server rather than the cache.
    */
   public String getCurrentSchema(WarningHolder warnings) throws SQLException {
      if (!this.isActive(warnings)) {
         return null;
      }

      Integer schemaKey = 11128;
      this.dispatcher.evict(schemaKey);
      return this.dispatcher.getString(11128, warnings);
   }

   public void setIsolationLevel(int isolation, WarningHolder warnings) throws SQLException {
      // commit(false) queues a commit before the isolation level is sent.
      this.session.commit(false, warnings);
      // Dropping the cached level makes the next getIsolationLevel ask the server again.
      Integer isolationKey = 11167;
      this.dispatcher.evict(isolationKey);
      IntegerAttribute isoAttr = new IntegerAttribute(11167, isolation);
      SizedAttribute[] isoAttrSet = new SizedAttribute[]{isoAttr};
      this.session.executeParams(isoAttrSet, warnings);
   }

   /**
    * Reads without evicting, so it may return the cached value.
    */
   public int getIsolationLevel(WarningHolder warnings) throws SQLException {
      return this.dispatcher.getInt(11167, warnings);
   }

   /**
    * Treats attribute 11168 as a bit mask: with value 6, what=4 gives true and what=1 gives false;
    * what=0 always gives false.
    */
   public boolean hasCapability(int what, WarningHolder warnings) throws SQLException {
      return (this.dispatcher.getInt(11168, warnings) & what) != 0;
   }

   /**
    * Servers below the version threshold are not asked; 0 is returned instead.
    */
   public int getServerValue(WarningHolder warnings) throws SQLException {
      if (this.planner.getServerVersion() < 84082688) {
         return 0;
      } else {
         return this.dispatcher.getInt(11404, warnings);
      }
   }

   public DescribeParam[] getResultColumns() {
      return this.session.columnDescs;
   }

   public DescribeParam[] getParameterColumns() {
      return this.session.extraColumnDescs;
   }

   /**
    * isInBatch and isDirty both read session.featureFlag: 0 gives not in batch and dirty, 1 gives
    * in batch and not dirty, any other value gives true for both.
    */
   public boolean isInBatch() {
      return this.session.featureFlag != 0;
   }

   /**
    * Unlike the other flags, a missing port setting defaults to true; a present value is true
    * unless it is 0.
    */
   public boolean isCursorsEnabled() {
      if (this.cursorsEnabled == null) {
         Integer flag = this.settings.getPort();
         if (flag == null) {
            this.cursorsEnabled = Boolean.TRUE;
         } else {
            this.cursorsEnabled = flag == 0 ? Boolean.FALSE : Boolean.TRUE;
         }
      }

      return this.cursorsEnabled;
   }

   /**
    * Missing or 0 gives false, any other value true; the same rule holds for isUpdatable,
    * isSecure, isStreaming and isCompressed with their own settings.
    */
   public boolean isScrollable() {
      if (this.scrollable == null) {
         Integer flag = this.settings.getFetchSize();
         if (flag == null) {
            this.scrollable = Boolean.FALSE;
         } else {
            this.scrollable = flag == 0 ? Boolean.FALSE : Boolean.TRUE;
         }
      }

      return this.scrollable;
   }

   public boolean isUpdatable() {
      if (this.updatable == null) {
         Integer flag = this.settings.getBatchSize();
         if (flag == null) {
            this.updatable = Boolean.FALSE;
         } else {
            this.updatable = flag == 0 ? Boolean.FALSE : Boolean.TRUE;
         }
      }

      return this.updatable;
   }

   /**
    * A missing timeout setting gives 4096; a present value is multiplied by 1024 through the
    * shift, e.g. 8 becomes 8192. Values of 2097152 or more overflow the int.
    */
   public int getBlockSize() {
      if (this.blockSize == null) {
         this.blockSize = this.settings.getTimeout();
         if (this.blockSize == null) {
            this.blockSize = new Integer(4096);
         } else {
            // configured value is in kilobytes
            this.blockSize <<= 10;
         }
      }

      return this.blockSize;
   }

   public boolean isSecure() {
      if (this.secure == null) {
         Integer flag = this.settings.getRetryCount();
         if (flag == null) {
            this.secure = Boolean.FALSE;
         } else {
            this.secure = flag == 0 ? Boolean.FALSE : Boolean.TRUE;
         }
      }

      return this.secure;
   }

   public boolean isStreaming() {
      if (this.streaming == null) {
         Integer flag = this.settings.getMaxRows();
         if (flag == null) {
            this.streaming = Boolean.FALSE;
         } else {
            this.streaming = flag == 0 ? Boolean.FALSE : Boolean.TRUE;
         }
      }

      return this.streaming;
   }

   public boolean isCompressed() {
      if (this.compressed == null) {
         Integer flag = this.settings.getPoolSize();
         if (flag == null) {
            this.compressed = Boolean.FALSE;
         } else {
            this.compressed = flag == 0 ? Boolean.FALSE : Boolean.TRUE;
         }
      }

      return this.compressed;
   }

   /**
    * Feeds setFromCharset in connect(); a missing login-timeout setting gives 0.
    */
   private int getQueryTimeout() {
      Integer flag = this.settings.getLoginTimeout();
      if (flag == null) {
         return 0;
      } else {
         return flag;
      }
   }

   public Integer getTimeout() {
      return this.settings.getMajorLevel();
   }

   // Maps the platform default encoding to a charset type: 1 = Shift-JIS, 2 = EUC-JP, 0 = other
   private int detectCharsetType() {
      // An empty stream is wrapped only to learn which default encoding the reader picks;
      // getEncoding returns historical names such as MS932, which is why those names are compared.
      InputStreamReader dummyReader = new InputStreamReader(new ByteArrayInputStream(new byte[0]));
      String charset = dummyReader.getEncoding();
      if ("MS932".equals(charset)) {
         return 1;
      } else if ("SJIS".equals(charset)) {
         return 1;
      } else {
         return "EUC_JP".equals(charset) ? 2 : 0;
      }
   }

   public boolean isDirty() {
      return this.session.featureFlag != 1;
   }

   public int[] executeBatch(ObjectVector sqlQueries, WarningHolder warnings) throws BatchUpdateException {
      return this.session.executeBatch(sqlQueries, warnings);
   }

   public int getUpdateCount(WarningHolder warnings) throws SQLException {
      return this.dispatcher.getInt(11029, warnings);
   }

   /**
    * True only when attribute 11026 is exactly 1.
    */
   public boolean hasResult(WarningHolder warnings) throws SQLException {
      return 1 == this.dispatcher.getInt(11026, warnings);
   }

   public String getServerName(WarningHolder warnings) throws SQLException {
      return this.dispatcher.getString(11277, warnings);
   }

   public void setSavepoint(String savepointName, WarningHolder warnings) throws SQLException {
      this.session.setSavepoint(savepointName, warnings);
   }

   public void releaseSavepoint(String savepointName, WarningHolder warnings) throws SQLException {
      this.session.releaseSavepoint(savepointName, warnings);
   }

   public void rollbackToSavepoint(String savepointName, WarningHolder warnings) throws SQLException {
      this.session.rollbackToSavepoint(savepointName, warnings);
   }

   public void getLobLength(ValueSource handle, WarningHolder warnings) throws SQLException {
      this.session.getLobLength(handle, warnings);
   }

   public int getLobData(ValueSource handle, byte[] data, int offset, long dataIds, int length, WarningHolder warnings) throws SQLException {
      return this.session.getLobData(handle, data, offset, dataIds, length, warnings);
   }

   public int setLobData(ValueSource handle, byte[] data, int offset, long dataIds, int length, WarningHolder warnings) throws SQLException {
      return this.session.setLobData(handle, data, offset, dataIds, length, warnings);
   }

   public void truncateLob(ValueSource handle, long length, WarningHolder warnings) throws SQLException {
      this.session.truncateLob(handle, length, warnings);
   }

   public long positionLob(ValueSource handle, byte[] data, long dataIds, WarningHolder warnings) throws SQLException {
      return this.session.positionLob(handle, data, dataIds, warnings);
   }

   /**
    * Sends attribute 2021 = 0 through the inherited executeParams rather than the session's;
    * verifyOemId calls it after a match.
    */
   public void resetSession(WarningHolder warnings) throws SQLException {
      IntegerAttribute resetAttr = new IntegerAttribute(2021, 0);
      SizedAttribute[] resetAttrList = new SizedAttribute[]{resetAttr};
      this.executeParams(resetAttrList, warnings);
   }

   /**
    * Does nothing at all when the OEMID property is absent.
    */
   public void verifyOemId(String installId, WarningHolder warnings) throws SQLException {
      DriverProperties props = DriverProperties.getInstance();
      String licenseInfo = props.getProperty("OEMID");
      if (licenseInfo != null) {
         // The digest covers a fixed prefix joined to installId, with each char cut to 8 bits by
         // encodeString.
         byte[] digest = this.encodeString("JavaLink" + installId, false);
         StringBuffer digestString = new StringBuffer();

         for(int i = 0; i < digest.length; ++i) {
            // Each byte is appended as an unsigned decimal with no separator, e.g. bytes 0x0A and
            // 0xFF give 10255, so the property must hold that exact concatenation.
            digestString.append(digest[i] & 255);
         }

         // A mismatch throws error 7448; a match resets the session.
         if (!licenseInfo.equals(digestString.toString())) {
            throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7448, this.owner);
         } else {
            this.resetSession(warnings);
         }
      }
   }

   /**
    * Digests the name using the planner's byte conversion and sends the digest as attribute 2022;
    * a null or empty name throws error 7393 from encodeString.
    */
   public void setLicenseKey(String name, WarningHolder warnings) throws SQLException {
      byte[] licenseKeyDigest = this.encodeString(name, true);
      ByteArrayAttribute licenseKeyAttr = new ByteArrayAttribute(2022, licenseKeyDigest);
      SizedAttribute[] licenseKeyAttrSet = new SizedAttribute[]{licenseKeyAttr};
      this.executeParams(licenseKeyAttrSet, warnings);
   }

   private final byte[] encodeString(String data, boolean utf8) throws SQLException {
      // Null or empty input is rejected with error 7393, naming the argument data.
      if (data == null || data.length() == 0) {
         throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createExceptionWithArgFrom(7393, "data", this.owner);
      }

      byte[] buf;
      if (utf8) {
         buf = this.planner.toBytes(data);
      } else {
         // Each char keeps only its low 8 bits: U+00E9 becomes 0xE9 and U+0100 becomes 0x00, so
         // distinct strings can yield the same digest input.
         int length = data.length();
         buf = new byte[length];

         for(int i = 0; i < length; ++i) {
            buf[i] = (byte)(data.charAt(i) & 255);
         }
      }

      // initialize() copies 20 bytes from this digest, so it needs the result to be at least that
      // long.
      return PlatformCompat.getInstance().digest2(buf);
   }

   public int getCommitMode() {
      return this.session.getServerVersion();
   }

   /**
    * Requests value 2035 through the inherited executeRequests and reads it back from the same
    * IntegerValue object; -1 is reported as 0, and any SQLException is replaced by a new
    * ErrorCodeException.
    */
   public int getRowCount(WarningHolder warnings) throws ErrorCodeException {
      try {
         IntegerValue countAttr = new IntegerValue(2035);
         ValueCodec[] countAttrSet = new ValueCodec[]{countAttr};
         this.executeRequests(countAttrSet, warnings);
         int count = (Integer)countAttr.getValue();
         if (count == -1) {
            count = 0;
         }

         return count;
      } catch (SQLException e) {
         throw new ErrorCodeException();
      }
   }

   /**
    * The XA methods forward to the session unchanged; the open and close calls take warnings, the
    * others report failure as ErrorCodeException.
    */
   public void xaOpen(WarningHolder warnings) throws SQLException {
      this.session.xaOpen(warnings);
   }

   public void xaClose(WarningHolder warnings) throws SQLException {
      this.session.xaClose(warnings);
   }

   public void xaStart(OpenAccessXid handle, int flags) throws ErrorCodeException {
      this.session.xaStart(handle, flags);
   }

   public void xaEnd(OpenAccessXid handle, int flags) throws ErrorCodeException {
      this.session.xaEnd(handle, flags);
   }

   public int xaPrepare(OpenAccessXid handle) throws ErrorCodeException {
      return this.session.xaPrepare(handle);
   }

   public void xaCommit(OpenAccessXid handle, boolean onePhase) throws ErrorCodeException {
      this.session.xaCommit(handle, onePhase);
   }

   public void xaRollback(OpenAccessXid handle) throws ErrorCodeException {
      this.session.xaRollback(handle);
   }

   public void xaForget(OpenAccessXid handle) throws ErrorCodeException {
      this.session.xaForget(handle);
   }

   public OpenAccessXid[] xaRecover(int flags) throws ErrorCodeException {
      return this.session.xaRecover(flags);
   }

   /**
    * Turns pairs of hex digits into bytes: A3 gives 10<<4 | 3 = 163, stored as byte -93. The input
    * must have even length, since each pass reads two characters, and only uppercase digits are
    * recognised.
    */
   private final byte[] fromHex(String hex) {
      int length = hex.length();
      byte[] buf = new byte[length / 2];
      int k = 0;

      // Both reads advance k inside the update clause; j tracks the output slot.
      for(int j = 0; k < length; buf[j++] = (byte)((byte)(HEX_STRING.indexOf(hex.charAt(k++)) << 4) | (byte)HEX_STRING.indexOf(hex.charAt(k++)))) {
      }

      return buf;
   }

   // Descrambles 24 bytes out of the 32-byte input, keyed by a checksum of orig
   private final String unscramble(String orig, byte[] enc) {
      byte[] plain = new byte[24];
      // The key s starts at 25 and adds every char of orig, wrapping to 16 bits.
      short s = 25;
      int len = orig.length();

      int i;
      for(i = 0; i < len; ++i) {
         s = (short)(s + orig.charAt(i));
      }

      i = 0;

      for(int j = 0; j < 32; ++j) {
         // Indices with j & 3 == 2 (2, 6, 10, up to 30) are skipped, so 8 of the 32 input bytes
         // are dropped and 24 remain.
         if ((j & 3) != 2) {
            // The XOR uses the low byte of s; s then becomes s * (17 ^ j) plus the output byte for
            // odd j or minus it for even j, so each output byte depends on all earlier ones.
            plain[i] = (byte)(enc[j] ^ (short)s);
            short t = (short)(s * (17 ^ j));
            if ((j & 1) != 0) {
               s = (short)(t + plain[i]);
            } else {
               s = (short)(t - plain[i]);
            }

            ++i;
         }
      }

      // Bytes become text through the platform default charset.
      return new String(plain);
   }

   private final void initialize(WarningHolder warnings) throws SQLException {
      // The planner comes first because every later step builds its messages through it.
      this.planner = SspFactory.createSsp(this.settings, this.owner);
      // Set true here and cleared by disconnect().
      this.closed = true;
      if (this.planner.isConnected()) {
         this.sessionLock = new Object();
      }

      this.executor = this.planner.createFetchHandler();
      this.executor.setErrorContext(this.owner);
      Message msg;
      if (SspFactory.isRemote()) {
         // Takes the characters from index 23 on; the same two characters become the first two
         // bytes of the attribute built below.
         String nqapi = "OpenAccessBrandedPrefixNQ".substring(23);
         String filler;
         if ("OA".equals(nqapi)) {
            String nudge = "(not important for now)";
            filler = "Glac5iEw!EbO#5ROESOew!OA";
         } else {
            String obfuscatedFiller = "6D4400BB709B005DB11E00E84AEF00486EBF0000A23F0058D63F00908A9F00A8";
            // The unscramble key is OA, the two characters and .LIC joined.
            filler = this.unscramble("OA" + nqapi + ".LIC", this.fromHex(obfuscatedFiller));
         }

         byte[] digest = this.encodeString(nqapi + filler, false);
         // Layout: the 2 characters of nqapi followed by the first 20 digest bytes, 22 bytes in
         // all.
         byte[] firstAttr = new byte[22];
         firstAttr[0] = (byte)nqapi.charAt(0);
         firstAttr[1] = (byte)nqapi.charAt(1);

         for(int i = 0; i < 20; ++i) {
            firstAttr[i + 2] = digest[i];
         }

         // Queued, not sent; it leaves ahead of the admin request when run() is called below.
         SizedAttribute[] firstAttrSet = new SizedAttribute[]{new ByteArrayAttribute(2045, firstAttr)};
         msg = this.planner.getCodecSetSettings(firstAttrSet, this);
         this.executor.addMessage(msg);
      }

      AttributeSet connHints = new AttributeSet();
      // The first hint round uses key 1 = 76; its reply supplies the mechanism list (key 76) and
      // the service name (key 276) passed to authenticate().
      connHints.putInteger(1, 76);
      AdminInfo connHintRequest = new AdminInfo(106, 0, null, connHints);
      ObjectVector adminQueue = new ObjectVector();
      adminQueue.push(connHintRequest);
      AdminListMessage admMsg = this.planner.getCodecAdmin(this, adminQueue);
      this.executor.addMessage(admMsg);
      this.executor.run(warnings);
      AttributeSet connHintReply = connHintRequest.getSecondSection();
      this.authenticate(warnings, connHintReply.getStrings(76), connHintReply.getString(276));
   }

   private final void authenticate(WarningHolder warnings, String[] mech, String kerberosService) throws SQLException {
      MGSSHandle ctx = null;

      try {
         DriverProperties props = DriverProperties.getInstance();
         MGSSFactory factory = new MGSSFactory(props, this.owner);
         // No usable mechanism from the server's list gives error 7434.
         ctx = factory.create(mech);
         if (ctx == null) {
            throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7434, this.owner);
         } else {
            Properties ctxAttrs = new Properties();
            // Settings values go under the keys the security context reads; any null value is left
            // out.
            String username = this.settings.getDatabase();
            if (username != null) {
               ctxAttrs.put("UID", username);
            }

            String password = this.settings.getServer();
            if (password != null) {
               ctxAttrs.put("PWD", password);
            }

            String company = this.settings.getTimeZone();
            if (company != null) {
               ctxAttrs.put("HUID", company);
            }

            String hookup = this.settings.getLocale();
            if (hookup != null) {
               ctxAttrs.put("HPWD", hookup);
            }

            String role = this.settings.getRole();
            if (role != null) {
               ctxAttrs.put("NEWPWD", role);
            }

            ctx.setAttribs(ctxAttrs);
            MGSSToken serverToken = null;

            // exchange tokens with the server until the security context is established
            while(!ctx.isEstablished()) {
               // The first call passes a null server token; each non-null client token is sent and
               // the server's answer is fed into the next call.
               serverToken = ctx.establishClientContext(null, kerberosService, serverToken);
               if (serverToken != null) {
                  TokenAuthMessage tokenMsg = this.planner.getCodecAuthenticate(this, ctx, serverToken, 0, this.owner);
                  this.executor.addMessage(tokenMsg);
                  this.executor.run(warnings);
                  serverToken = tokenMsg.getServerToken();
               }
            }

         }
      } catch (MGSSException e) {
         // Security-layer failures become error 7853 carrying the original message.
         throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createExceptionWithArgFrom(7853, e.getMessage(), this.owner);
      }
   }

   /**
    * Only queues set-settings messages; they are sent by the executor.run() in connect(). The
    * description goes as attribute 2016 when present; servers at or above the version threshold
    * also get attribute 2034, with a fixed default name when no catalog is set.
    */
   private final void sendAppInfo(WarningHolder warnings) throws SQLException {
      SizedAttribute[] appNameAttrSet;
      Message msg;
      String conndescr = this.settings.getDescription();
      if (conndescr != null) {
         appNameAttrSet = new SizedAttribute[]{new StringAttribute(2016, conndescr)};
         msg = this.planner.getCodecSetSettings(appNameAttrSet, this);
         this.executor.addMessage(msg);
      }

      if (this.planner.getServerVersion() >= 84082688) {
         String appName = this.settings.getCatalog();
         if (appName == null) {
            appName = "NetSuite JDBC Application";
         }

         appNameAttrSet = new SizedAttribute[]{new StringAttribute(2034, appName)};
         msg = this.planner.getCodecSetSettings(appNameAttrSet, this);
         this.executor.addMessage(msg);
      }

   }

   private final void closeSession(WarningHolder warnings) throws SQLException {
      this.session.logoff(warnings);
   }

   /**
    * setClientUser, setClientHost, setClientApp, setClientAccount and setClientProgram share one
    * pattern: evict the attribute (11170 to 11174), send the new string through the session, and
    * return the argument unchanged.
    */
   public String setClientUser(String user, WarningHolder warnings) throws SQLException {
      Integer userKey = 11170;
      this.dispatcher.evict(userKey);
      StringAttribute userAttr = new StringAttribute(11170, user);
      SizedAttribute[] userAttrSet = new SizedAttribute[]{userAttr};
      this.session.executeParams(userAttrSet, warnings);
      return user;
   }

   public String setClientHost(String host, WarningHolder warnings) throws SQLException {
      Integer hostKey = 11171;
      this.dispatcher.evict(hostKey);
      StringAttribute hostAttr = new StringAttribute(11171, host);
      SizedAttribute[] hostAttrSet = new SizedAttribute[]{hostAttr};
      this.session.executeParams(hostAttrSet, warnings);
      return host;
   }

   public String setClientApp(String app, WarningHolder warnings) throws SQLException {
      Integer appKey = 11172;
      this.dispatcher.evict(appKey);
      StringAttribute appAttr = new StringAttribute(11172, app);
      SizedAttribute[] appAttrSet = new SizedAttribute[]{appAttr};
      this.session.executeParams(appAttrSet, warnings);
      return app;
   }

   public String setClientAccount(String account, WarningHolder warnings) throws SQLException {
      Integer accountKey = 11173;
      this.dispatcher.evict(accountKey);
      StringAttribute accountAttr = new StringAttribute(11173, account);
      SizedAttribute[] accountAttrSet = new SizedAttribute[]{accountAttr};
      this.session.executeParams(accountAttrSet, warnings);
      return account;
   }

   public String setClientProgram(String program, WarningHolder warnings) throws SQLException {
      Integer programKey = 11174;
      this.dispatcher.evict(programKey);
      StringAttribute programAttr = new StringAttribute(11174, program);
      SizedAttribute[] programAttrSet = new SizedAttribute[]{programAttr};
      this.session.executeParams(programAttrSet, warnings);
      return program;
   }

   public ErrorMessages getOwner() {
      return this.owner;
   }
}
