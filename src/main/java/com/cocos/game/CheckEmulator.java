/*
 * Independent static checks that are read afresh on each call, with no result cached. hasSIM,
 * noSensor and virtualServices read GenericStaticApproach.context, so it must be set (AppActivity
 * does this in onCreate) before they run; otherwise they throw NullPointerException. For noSensor,
 * virtualServices, checkEmulatorFiles and checkCpuInfo, true marks the suspicious case, while
 * hasSIM and hasBaseband return true for the normal one.
 */
package com.cocos.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Pattern;

// Signs of an emulator or a virtual-app container, read from GenericStaticApproach.context.
public class CheckEmulator {
    private static final String[] EMULATOR_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/dev/goldfish_pipe", "/sys/qemu_trace", "/system/bin/qemu-props", "/system/lib/libc_malloc_debug_qemu.so"};

    public static boolean hasSIM() {
        TelephonyManager telephonyManager = (TelephonyManager) GenericStaticApproach.context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager is treated as SIM_STATE_UNKNOWN, so a device without
        // telephony reports no SIM.
        int simState = telephonyManager == null ? TelephonyManager.SIM_STATE_UNKNOWN : telephonyManager.getSimState();
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean hasBaseband() {
        String radioVersion = Build.getRadioVersion();
        return radioVersion != null && !radioVersion.isEmpty();
    }

    /**
     * Stops at the first listed path that exists; if none exist it returns false.
     */
    public static boolean checkEmulatorFiles() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean noSensor() {
        SensorManager sensorManager = (SensorManager) GenericStaticApproach.context.getSystemService(Context.SENSOR_SERVICE);
        // True when there is no sensor service or its list of every sensor type is empty.
        return sensorManager == null || sensorManager.getSensorList(Sensor.TYPE_ALL).isEmpty();
    }

    // A container runs the app under its own data folder instead of /data/data/<package> or /data/user/<n>/<package>.
    public static boolean virtualServices() {
        Context context = GenericStaticApproach.context;
        String dataDir = context.getApplicationInfo().dataDir;
        // For package pkg.app, /data/data/pkg.app, /data/user/0/pkg.app and
        // /data/user_de/10/pkg.app all match and give false, while any other folder gives true.
        // Pattern.quote keeps the dots in the package name literal, so pkgXapp would not match.
        return dataDir == null || !dataDir.matches("/data/(data|user(_de)?/\\d+)/" + Pattern.quote(context.getPackageName()));
    }

    // True where /proc/cpuinfo names an x86 processor or an emulator's board.
    public static boolean checkCpuInfo() {
        try {
            // The file is read with the default charset and lowercased with Locale.ROOT so the
            // matches don't depend on the device language. If the file can't be read, this counts
            // as no sign.
            String cpuInfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).toLowerCase(Locale.ROOT);
            return cpuInfo.contains("intel") || cpuInfo.contains("amd") || cpuInfo.contains("goldfish") || cpuInfo.contains("ranchu");
        } catch (IOException e) {
            return false;
        }
    }
}
