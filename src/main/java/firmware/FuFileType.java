/*
 * Lists firmware update file types with their numeric codes; fromCode maps a code back to its
 * constant and throws EncodingException for any code other than 0x01.
 */
package firmware;

import errors.EncodingException;

public enum FuFileType {

    FU_FILR_TYPE_IFB_RAW (0x01);

    int code;

    FuFileType(int code) {
        this.code = code;
    }

    public static FuFileType fromCode(int code) throws EncodingException {
        switch (code) {
            case 0x01:
                return FU_FILR_TYPE_IFB_RAW;
            default:
                throw new EncodingException("Bad FU file type.");
        }
    }

    public int getCode() {
        return code;
    }
}
