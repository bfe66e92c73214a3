/*
 * Holds scan timing values that callers obtain only through Builder, since the constructor is
 * private. The builder edits its own private instance, and build copies that into a fresh object,
 * so later builder calls never change settings already returned.
 */
package ble2;

import reflect.ReflectiveObject;
import util.Preconditions;

public class ScanSettings2 extends ReflectiveObject {

  private int scanWindow;

  private int scanPeriod;

  private int scanInterval;

  private boolean legacy;

  {
    // Only scanInterval can be changed through the Builder, so the window, period and legacy flag
    // always keep these defaults.
    scanWindow = 2000;
    scanPeriod = 10000;
    scanInterval = 2000;
    legacy = false;
  }

  private ScanSettings2() {
  }

  private void copyFrom(ScanSettings2 other) {
    Preconditions.checkNotNull(other);

    this.scanWindow = other.scanWindow;
    this.scanPeriod = other.scanPeriod;
    this.scanInterval = other.scanInterval;
    this.legacy = other.legacy;
  }

  public int getScanWindow() {
    return scanWindow;
  }

  public int getScanInterval() {
    return scanInterval;
  }

  public int getScanPeriod() {
    return scanPeriod;
  }

  public boolean isLegacy() {
    return legacy;
  }

  public static class Builder {
    private final ScanSettings2 settings;

    {
      settings = new ScanSettings2();
    }

    public ScanSettings2 build() {
      final ScanSettings2 res = new ScanSettings2();
      res.copyFrom(settings);

      return res;
    }

    public Builder setScanInterval(int scanInterval) {
      // Zero is accepted; only negative intervals are rejected.
      Preconditions.checkNonNegative(scanInterval);
      this.settings.scanInterval = scanInterval;

      return this;
    }
  }
}
