package eo.view.batterymeter;

public final class R {
    private R() {}

    public static final class raw {
        public static final int battery_shapes_sharp = 2131820545;
        public static final int battery_shapes_rounded = 2131820544;

        private raw() {}
    }
    public static final class dimen {
        public static final int battery_meter_intrinsic_size = 2131165297;

        private dimen() {}
    }
    public static final class id {
        public static final int rounded = 2131362280;
        public static final int sharp = 2131362306;

        private id() {}
    }
    public static final class attr {
        public static final int batteryMeterChargeLevel = 2130968653;
        public static final int batteryMeterChargingColor = 2130968654;
        public static final int batteryMeterColor = 2130968655;
        public static final int batteryMeterCriticalChargeLevel = 2130968656;
        public static final int batteryMeterCriticalColor = 2130968657;
        public static final int batteryMeterIndicatorColor = 2130968658;
        public static final int batteryMeterIsCharging = 2130968659;
        public static final int batteryMeterStyle = 2130968660;
        public static final int batteryMeterTheme = 2130968661;
        public static final int batteryMeterUnknownColor = 2130968662;

        private attr() {}
    }
    public static final class styleable {
        public static final int[] BatteryMeterView = { 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968661, 2130968662 };
        public static final int BatteryMeterView_batteryMeterChargeLevel = 0;
        public static final int BatteryMeterView_batteryMeterChargingColor = 1;
        public static final int BatteryMeterView_batteryMeterColor = 2;
        public static final int BatteryMeterView_batteryMeterCriticalChargeLevel = 3;
        public static final int BatteryMeterView_batteryMeterCriticalColor = 4;
        public static final int BatteryMeterView_batteryMeterIndicatorColor = 5;
        public static final int BatteryMeterView_batteryMeterIsCharging = 6;
        public static final int BatteryMeterView_batteryMeterTheme = 7;
        public static final int BatteryMeterView_batteryMeterUnknownColor = 8;

        private styleable() {}
    }
    public static final class style {
        public static final int Widget_BatteryMeter = 2131952091;

        private style() {}
    }
}
