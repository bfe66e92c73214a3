/*
 * Drives a CSR device over its Channel with request-response commands: each method builds a
 * command object, encodes a request, sends it with process, and decodes the reply. The firmware
 * update calls must run in order. initFirmwareUpload stores the image handle decoded from its
 * reply, and uploadFirmwareBlock and applyFirmware both refuse to run until that handle exists. No
 * exception leaves these methods: a null reply or any exception is logged at INFO and turned into
 * false, null or -1, depending on the return type.
 */
package csr.device;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.channel.Channel;

import app.firmware.FirmwareChunk32Command;
import app.firmware.FirmwareChunk48Command;
import app.firmware.FirmwareChunk64Command;

import firmware.FirmwareId;
import firmware.FirmwareInfo;
import firmware.FuFileType;
import firmware.RawData;

import command.PingCommand;
import command.FirmwareInfoCommand;
import command.SupportedFirmwareIdsCommand;
import command.MaxPayloadSizeCommand;
import command.ResetCommand;

public class CsrBtleDevice extends BtleDevice {

    private final Logger logger = Logger.getLogger("IseoCsrBTLEDevice");
    /**
     * Set only by initFirmwareUpload from the device's reply; while it is null, block upload and
     * apply return false at once.
     */
    private RawData firmwareImage = null;
    private boolean active = false;


    public CsrBtleDevice(String aId, Channel connection ) {
        super(aId, connection);
    }

    /**
     * The result of decode is discarded, so true means a reply arrived and decoding it threw
     * nothing.
     */
    public boolean applyFirmware() {
        try {
            if (firmwareImage == null) {
                return false;
            }

            FirmwareChunk64Command fucmd = new FirmwareChunk64Command();
            byte[] cmd = fucmd.encode(firmwareImage);
            byte[] resp = super.getConnection().process(cmd);
            if (resp == null) {
                return false;
            }

            fucmd.decode(resp);

        } catch (Exception e) {
            logger.log(Level.INFO, "csrFUApply:", e);
            return false;
        }
        return true;

    }

    /**
     * Maps the numeric firmwareId to a file type before encoding. A decoded reply replaces any
     * earlier handle, while a failure leaves the previous handle in place.
     */
    public boolean initFirmwareUpload(int firmwareId, long aSize) {
        try {

            FirmwareChunk32Command fucmd = new FirmwareChunk32Command();
            byte[] cmd = fucmd.encode(FuFileType.fromCode(firmwareId), aSize);
            byte[] resp = super.getConnection().process(cmd);
            if (resp == null) {
                return false;
            }

            firmwareImage = fucmd.decode(resp);

        } catch (Exception e) {
            logger.log(Level.INFO, "csrFuInitUpload:", e);
            return false;
        }
        return true;

    }

    /**
     * Sends one chunk at the given offset within the image started by initFirmwareUpload. Callers
     * track the offsets themselves; for example, 512-byte chunks go at 0, 512 and 1024.
     */
    public boolean uploadFirmwareBlock(long aOffset, byte[] aData) {
        try {
            if (firmwareImage == null) {
                return false;
            }

            FirmwareChunk48Command fucmd = new FirmwareChunk48Command();
            byte[] cmd = fucmd.encode(firmwareImage, aOffset, aData);
            byte[] resp = super.getConnection().process(cmd);
            if (resp == null) {
                return false;
            }

            fucmd.decode(resp);

        } catch (Exception e) {
            logger.log(Level.INFO, "csrFuUploadBlock:", e);
            return false;
        }
        return true;

    }

    /**
     * Returns whatever the decoded reply holds, or null when there is no reply or an error occurs.
     */
    public byte[] ping(byte[] aData) {
        try {
            PingCommand pingcmd = new PingCommand();
            byte[] cmd = pingcmd.encode(aData);
            byte[] resp = super.getConnection().process(cmd);
            if (resp == null) {
                return null;
            }

            return pingcmd.decode(resp);

        } catch (Exception e) {
            logger.log(Level.INFO, "csrPing:", e);
            return null;
        }
    }

    public FirmwareInfo getFirmwareInfo(FirmwareId aFwId) {
        try {
            FirmwareInfoCommand infocmd = new FirmwareInfoCommand();
            byte[] cmd = infocmd.encode(aFwId);
            byte[] resp = super.getConnection().process(cmd);
            if (resp == null) {
                return null;
            }

            return infocmd.decode(resp);

        } catch (Exception e) {
            logger.log(Level.INFO, "csrSysFirmwareInfo:", e);
            return null;
        }
    }

    /**
     * Copies the decoded array into a new list in the same order, so an empty array gives an empty
     * list. A null array throws inside the loop and is caught, so null signals failure only.
     */
    public ArrayList<FirmwareId> getSupportedFirmwareIds() {
        try {
            SupportedFirmwareIdsCommand supportedfwcmd = new SupportedFirmwareIdsCommand();
            byte[] cmd = supportedfwcmd.encode();
            byte[] resp = super.getConnection().process(cmd);
            if (resp == null) {
                return null;
            }

            FirmwareId firmwareids[] = supportedfwcmd.decode(resp);

            ArrayList<FirmwareId> firmwareidslist = new ArrayList<FirmwareId>();
            for (FirmwareId f : firmwareids) {
                firmwareidslist.add(f);
            }
            return firmwareidslist;

        } catch (Exception e) {
            logger.log(Level.INFO, "csrFuGetSupportedFirmwareIds:", e);
            return null;
        }
    }

    /**
     * -1 stands for no reply or an error, so callers must check for it before using the value as a
     * size.
     */
    public int getMaxPayloadSize() {
        try {
            MaxPayloadSizeCommand maxpayloadsizecmd = new MaxPayloadSizeCommand();
            byte[] cmd = maxpayloadsizecmd.encode();
            byte[] resp = super.getConnection().process(cmd);
            if (resp == null) {
                return -1;
            }

            return maxpayloadsizecmd.decode(resp);

        } catch (Exception e) {
            logger.log(Level.INFO, "csrSysGetMaxPayloadSize:", e);
            return -1;
        }
    }

    public byte[] reset() {
        try {
            ResetCommand resetcmd = new ResetCommand();
            byte[] cmd = resetcmd.encode();
            byte[] resp = super.getConnection().process(cmd);
            if (resp == null) {
                return null;
            }

            return resetcmd.decode(resp);

        } catch (Exception e) {
            logger.log(Level.INFO, "csrSysReset:", e);
            return null;
        }
    }
}
