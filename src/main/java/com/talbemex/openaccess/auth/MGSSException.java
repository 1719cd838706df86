/*
 * Carries an MGSS major code and turns it into text only when the message is read. getMajorString
 * maps codes to "err.msg.*" keys and looks them up in the protocol ErrorMessages singleton.
 * getMessage adds the minor string in parentheses when there is one. Within the auth package, code
 * 1 marks an unsupported mechanism, 7 and 9 come from the host contexts and 13 from Kerberos
 * failures.
 */
package com.talbemex.openaccess.auth;

import com.talbemex.openaccess.protocol.ErrorMessages;

/**
 * Class for exceptions thrown during MGSS authentication.
 */
public class MGSSException extends Exception {
    private int majorCode;
	/**
	 * Starts empty, so getMessage returns the bare major string unless this is given text.
	 */
	private String minorString = "";

    /**
     * Constructs a new MGSS exception.
     * @param majorCode the MGSS error code.
     */
	public MGSSException(int majorCode) {
        this.majorCode = majorCode;
	}

    /**
     * Returns the major string representing the MGSS error code generating
     * this exception.
     * @return the major error string associated with the MGSS error code.
     */
	public String getMajorString() {
		// Any code outside 1 to 19, such as zero or a negative value, falls to the default branch
		// and returns this empty string.
		String message = "";
        switch (majorCode) {
            // Codes 1 through 18 map to key 7832 plus the code. For example, code 9, which
            // HostUIDContext throws for an unexpected token, gives "err.msg.7841".
            case 1:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7833");
                break;
            case 2:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7834");
                break;
            case 3:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7835");
                break;
            case 4:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7836");
                break;
            case 5:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7837");
                break;
            case 6:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7838");
                break;
            case 7:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7839");
                break;
            case 8:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7840");
                break;
            case 9:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7841");
                break;
            case 10:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7842");
                break;
            case 11:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7843");
                break;
            case 12:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7844");
                break;
            case 13:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7845");
                break;
            case 14:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7846");
                break;
            case 15:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7847");
                break;
            case 16:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7848");
                break;
            case 17:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7849");
                break;
            case 18:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7850");
                break;
            // Code 19 breaks that pattern: 7832 + 19 would be 7851, but it maps to 7852.
            case 19:
                message = ErrorMessages.INSTANCE.getMessage("err.msg.7852");
		        break;
            default:
                break;
        }
        return message;
	}

    /**
     * Returns the full MGSS error message.
     * @return the full MGSS error message.
     */
	@Override
	public String getMessage() {
		// A null or empty minor string yields the major string alone; otherwise the result reads
		// as "major text (minor text)".
		if (minorString == null || minorString.length() == 0) {
			return getMajorString();
		} else {
			return getMajorString() + " (" +  minorString + ")";
		}
	}
}
