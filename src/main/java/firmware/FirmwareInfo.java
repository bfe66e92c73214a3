/*
 * Parses a UTF-8 firmware info string into an id, a name, a three-part version and a build date.
 * The whole string must match one pattern: '#', a hex id, whitespace, a name of 5 to 128
 * characters, whitespace, major.minor.patch, then the rest as date text. A string that does not
 * match throws EncodingException. Only the raw string is exposed through a getter.
 */
package firmware;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import errors.EncodingException;
import util.ByteUtils;

public class FirmwareInfo {

    private String fwInfo = null;
    private Date buildDate = null;
    private String fwId;
    private String name;
    private int major;
    private int minor;
    private int patch;

    public FirmwareInfo(byte[] b) throws EncodingException {
        try {
            fwInfo = new String(b, "UTF-8");
            // Example: '#1a2f main_fw 2.10.3' followed by date text gives id '1a2f', name
            // 'main_fw' and version 2, 10, 3. Because \\s?? is lazy, a separating whitespace
            // character stays at the start of group 6, which is handed to parseDate.
            String re = "#(\\p{XDigit}+)\\s([a-z0-9A-Z._-]{5,128})\\s(\\d+)\\.(\\d+)\\.(\\d+)\\s??(.*)";
            Pattern p = Pattern.compile(re);
            Matcher m = p.matcher(fwInfo);
            if (!m.matches()) {
                throw new EncodingException("CsrFirmwareInfo string does not match regular expression.");
            }
            this.fwId = m.group(1);
            this.name = m.group(2);
            // Digits beyond the int range make parseInt throw NumberFormatException, and this is
            // not turned into EncodingException.
            this.major = Integer.parseInt(m.group(3));
            this.minor = Integer.parseInt(m.group(4));
            this.patch = Integer.parseInt(m.group(5));
            this.buildDate = ByteUtils.parseDate(m.group(6));

        } catch (UnsupportedEncodingException ue) {
            throw new EncodingException("CsrFirmwareInfo unsupported fwInfo stirng encoding.");
        }
    }

    public String getFwInfo() {
        return fwInfo;
    }
}
