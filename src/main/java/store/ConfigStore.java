/*
 * Reads typed SDK settings from a string map persisted under the name sdk-config. Each typed
 * getter reads through getString and treats an empty string like a missing key, returning the
 * default silently. A value that cannot be parsed is logged as a warning through logInvalidValue,
 * and the default is returned. The scheduler and courier are only stored here.
 */
package store;

import d3.u0_2;

import log.Logs;

import network.NetworkCourier;

import task.TaskScheduler;

public final class ConfigStore {
    /**
     * Built by Storage.storedMap for sdk-config; getString casts its values to String.
     */
    public final ExpiringPrefsMap configPrefs;
    public final TaskScheduler taskScheduler;
    public final NetworkCourier networkCourier;

    public ConfigStore(TaskScheduler taskScheduler, NetworkCourier networkCourier, MoshiHolder moshi, Storage storage) {
        H6.h_2.f(taskScheduler, "taskScheduler");
        H6.h_2.f(networkCourier, "networkCourier");
        H6.h_2.f(moshi, "moshi");
        H6.h_2.f(storage, "storage");
        this.taskScheduler = taskScheduler;
        this.networkCourier = networkCourier;
        this.configPrefs = Storage.storedMap(storage, "sdk-config", String.class);
    }

    public static void logInvalidValue(String key, String value, String type) {
        Logs.logger.warning("Config", "There was an invalid " + type + " value in the config store", new w6.d_2("key", key), new w6.d_2("value", value));
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        // An empty or missing value returns the default without a warning.
        String value = getString(key, "");
        if (value.length() == 0) {
            value = null;
        }
        if (value != null) {
            // Only true or false, in any letter case, are accepted; values such as yes or 1 are
            // logged and the default is used.
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                return Boolean.parseBoolean(value);
            }
            logInvalidValue(key, value, "boolean");
        }
        return defaultValue;
    }

    public final int getInt(int defaultValue, String key) {
        String value = getString(key, "");
        if (value.length() == 0) {
            value = null;
        }
        if (value == null) {
            return defaultValue;
        }
        // Digits are accumulated as a negative number so the full int range, Integer.MIN_VALUE
        // included, fits. The flag named positive is set only for a leading minus and keeps that
        // negative value; otherwise the result is negated at the end.
        Integer parsed = null;
        u0_2.d(10);
        int length = value.length();
        // Base-10 parse that leaves parsed as null on malformed or out-of-range input.
        parse:
        if (length != 0) {
            int result = 0;
            char firstChar = value.charAt(0);
            int position = 1;
            int limit = -2147483647;
            boolean positive;
            // A first character below '0' is read as a sign. A lone sign, or any other leading
            // symbol, leaves parsed null.
            if (firstChar < '0') {
                if (length == 1) {
                    break parse;
                }
                if (firstChar == '+') {
                    positive = false;
                } else if (firstChar == '-') {
                    limit = Integer.MIN_VALUE;
                    positive = true;
                } else {
                    break parse;
                }
            } else {
                positive = false;
                position = 0;
            }
            // Once the accumulator drops below this starting threshold, the threshold is replaced
            // once by limit / 10 and checked again, which stops an overflowing multiply.
            int limitBeforeMultiply = -59652323;
            while (true) {
                if (position >= length) {
                    parsed = positive ? Integer.valueOf(result) : Integer.valueOf(-result);
                    break;
                }
                // Any character that is not a base-10 digit ends parsing with parsed still null.
                int digit = Character.digit(value.charAt(position), 10);
                if (digit < 0) {
                    break;
                }
                if (result < limitBeforeMultiply) {
                    if (limitBeforeMultiply != -59652323) {
                        break;
                    }
                    limitBeforeMultiply = limit / 10;
                    if (result < limitBeforeMultiply) {
                        break;
                    }
                }
                int multiplied = result * 10;
                // For example, unsigned 2147483648 reaches -214748364 before its last digit. Then
                // multiplied is -2147483640 and limit + digit is -2147483639, so parsing stops and
                // the value is logged as invalid.
                if (multiplied < limit + digit) {
                    break;
                }
                result = multiplied - digit;
                position++;
            }
        }
        if (parsed == null) {
            logInvalidValue(key, value, "integer");
        } else {
            defaultValue = parsed;
        }
        return defaultValue;
    }

    public final String getString(String key, String defaultValue) {
        String value = (String) this.configPrefs.get(key);
        return value == null ? defaultValue : value;
    }

    public final s6.i_2 getLong(String key, s6.i_2 defaultValue) {
        String value = getString(key, "");
        if (value.length() == 0) {
            value = null;
        }
        if (value != null) {
            // Parsing is done by O6.m_2.Z and the number is wrapped by i4.l_2.D; a null from Z is
            // logged as an invalid long.
            Number number = O6.m_2.Z(value);
            s6.i_2 parsed = number != null ? i4.l_2.D(number.longValue()) : null;
            if (parsed == null) {
                logInvalidValue(key, value, "long");
            } else {
                defaultValue = parsed;
            }
        }
        return defaultValue;
    }
}
