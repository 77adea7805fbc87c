/*
 * Holds a fixed array of device model name strings, shared as an interface constant.
 */
package app.carrier;

public interface DeviceModels {
    String[] MODELS = {"SM-S901U", "SM-S906U", "SM-S908U", "Pixel 6", "SM-F721U", "SM-S911U", "SM-S916U", "SM-S918U", "SM-A546U", "motorola edge+ - 2023", "motorola edge plus 2023"};
}
