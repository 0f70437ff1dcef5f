/*
 * Turns event and vehicle-status codes into text for display. getDriverEvents, getEventName and
 * getVehicleStatus map a code string to a title read from the app's string resources, so their
 * language follows the Context's resource configuration. getFleetEventInformation,
 * getPlatformEventInformation and getNotificationEventInformation build a full sentence from an
 * EventEntity, and their boolean flag picks the Arabic or English template and getters. Every
 * method is a switch on an exact, case-sensitive code string. An unknown code falls to a default
 * that returns an empty string, or " NA" for status. A null code throws NullPointerException,
 * because a String switch calls hashCode on it.
 */
package com.garbevia.Utilities;

import android.content.Context;
import android.content.res.Resources;

import com.garbevia.R;
import com.garbevia.model.response.EventEntity;

/**
 * Keeps no state besides the Context, so its methods can be called in any order and any number of
 * times. Each resource-backed branch calls getResources() at the moment it runs, so a title
 * reflects the configuration current at that call, not at construction. Template branches build a
 * new String per call and change nothing.
 */
public class StaticLanguageHelper {
    /**
     * Used only to reach getResources(). It is assigned once in the constructor and never checked.
     * With a null context, every resource-backed branch throws NullPointerException, while
     * branches that return literal or formatted text still work.
     */
    private Context mContext;

    /**
     * Stores the given Context reference as is. Resource-backed branches read it later, so it must
     * still be able to reach resources whenever a title method is called.
     */
    public StaticLanguageHelper(Context context) {
        mContext = context;
    }

    /**
     * Title lookup for the four job and assignment codes only. Each one returns the same resource
     * that getEventName returns for that code, so both methods show the same title for these
     * codes. A string change in the resource files reaches both, but a new job code has to be
     * added to both switches.
     */
    public String getDriverEvents(String name) {
        // The String switch matches by equals after a hashCode check. Only the exact upper-case
        // spelling matches: "job_created" or "JOB_CREATED " with a trailing space falls to the
        // default.
        switch (name) {
            case "JOB_CREATED":
                return mContext.getResources().getString(R.string.job_created);
            case "JOB_FINISHED":
                return mContext.getResources().getString(R.string.job_finished);
            case "DRIVER_ASSIGNED":
                return mContext.getResources().getString(R.string.driver_assigned);
            case "DRIVER_UNASSIGNED":
                return mContext.getResources().getString(R.string.driver_unassigned);
            // An unsupported code gives an empty string rather than an exception, and nothing is
            // logged. A caller can test isEmpty() to detect a code this method does not know.
            default:
                return "";

        }
    }

    /**
     * Widest title lookup in the class. It covers platform administration codes, device and
     * telemetry alarms, job codes and maintenance codes. Every branch returns a resource string,
     * so unlike the information methods it has no Arabic flag, and the language comes from the
     * Context's resources.
     */
    public String getEventName(String name) {
        switch (name) {
            // Administrative create, update and delete codes for drivers, assets, assignments and
            // geofences. These are the codes that getPlatformEventInformation turns into
            // sentences.
            case "ADD_DRIVER":
                return mContext.getResources().getString(R.string.add_driver);
            case "UPDATE_DRIVER":
                return mContext.getResources().getString(R.string.update_driver);
            case "DELETE_DRIVER":
                return mContext.getResources().getString(R.string.delete_driver);
            case "ADD_ASSET":
                return mContext.getResources().getString(R.string.add_asset);
            case "UPDATE_ASSET":
                return mContext.getResources().getString(R.string.update_asset);
            case "DELETE_ASSET":
                return mContext.getResources().getString(R.string.delete_asset);
            case "ADD_ASSIGNMENT":
                return mContext.getResources().getString(R.string.add_assignment);
            case "UPDATE_ASSIGNMENT":
                return mContext.getResources().getString(R.string.update_assignment);
            case "DELETE_ASSIGNMENT":
                return mContext.getResources().getString(R.string.delete_assignment);
            case "ADD_GEOFENCE":
                return mContext.getResources().getString(R.string.add_geo_fence);
            case "UPDATE_GEOFENCE":
                return mContext.getResources().getString(R.string.update_geo_fence);
            case "DELETE_GEOFENCE":
                return mContext.getResources().getString(R.string.delete_geo_fence);
            // The four job and driver-assignment codes here and further down use the same
            // resources as getDriverEvents, so the two methods agree on these titles.
            case "JOB_CREATED":
                return mContext.getResources().getString(R.string.job_created);
            case "JOB_FINISHED":
                return mContext.getResources().getString(R.string.job_finished);
            case "DRIVER_TAKE_JOB":
                return mContext.getResources().getString(R.string.driver_take_job);
            case "DRIVER_CANCEL_JOB":
                return mContext.getResources().getString(R.string.driver_cancel_job);
            case "DRIVER_SOLVED_JOB":
                return mContext.getResources().getString(R.string.driver_solved_job);
            // From here the labels are device and telemetry alarm codes, the ones
            // getFleetEventInformation formats into sentences.
            case "ABNORMAL_ACCELERATION":
                return mContext.getResources().getString(R.string.abnormal_acceleration);
            case "CARD_SWIPE":
                return mContext.getResources().getString(R.string.card_swipe);
            case "DOOR_CLOSE":
                return mContext.getResources().getString(R.string.door_close);
            case "DOOR_OPEN":
                return mContext.getResources().getString(R.string.door_open);
            // Two stacked labels fall through to one return, so both spellings resolve to the same
            // title. For example, "DRIVER_LICENCE_EXPIRY" and "DRIVER_LICENSE_EXPIRY" both return
            // the driver_license_expiry text. Removing either label sends that spelling to the
            // empty-string default.
            case "DRIVER_LICENCE_EXPIRY":
            case "DRIVER_LICENSE_EXPIRY":
                return mContext.getResources().getString(R.string.driver_license_expiry);
            case "EMPTY_LEVEL":
                return mContext.getResources().getString(R.string.empty_level);
            // Same fall-through pattern: the plain "ENGINE_IDLE" and the longer
            // "ENGINE_IDLE_ENGINE" share the engine_idle_engine resource.
            case "ENGINE_IDLE":
            case "ENGINE_IDLE_ENGINE":
                return mContext.getResources().getString(R.string.engine_idle_engine);
            case "ENGINE_OFF":
                return mContext.getResources().getString(R.string.engine_off);
            case "ENGINE_ON":
                return mContext.getResources().getString(R.string.engine_on);
            case "FULL_LEVEL":
                return mContext.getResources().getString(R.string.full_level);
            case "GPS_FAILURE":
                return mContext.getResources().getString(R.string.gps_failure);
            case "IMMOBILIZING_ACTIVATED":
                return mContext.getResources().getString(R.string.immobilizing_activated);
            case "IMMOBILIZING_DEACTIVATED":
                return mContext.getResources().getString(R.string.immobilizing_deactivated);
            case "IMPACT_DETECTION":
                return mContext.getResources().getString(R.string.impact_detection);
            case "IN_ZONE":
                return mContext.getResources().getString(R.string.in_zone);
            case "NORMAL_LEVEL":
                return mContext.getResources().getString(R.string.normal_level);
            case "OUT_ZONE":
                return mContext.getResources().getString(R.string.out_zone);
            case "OVERSPEED":
                return mContext.getResources().getString(R.string.over_speed);
            case "PANIC_BUTTON_ACTIVE":
                return mContext.getResources().getString(R.string.panic_button_active);
            case "PANIC_BUTTON_DEACTIVE":
                return mContext.getResources().getString(R.string.panic_button_de_active);
            case "POWER_BACK":
                return mContext.getResources().getString(R.string.power_back);
            case "POWER_FAILURE":
                return mContext.getResources().getString(R.string.power_failure);
            case "SEAT_BELT":
                return mContext.getResources().getString(R.string.seat_belt);
            case "TEMPERATURE_HIGH":
                return mContext.getResources().getString(R.string.temperature_high);
            case "TEMPERATURE_LOW":
                return mContext.getResources().getString(R.string.temperature_low);
            case "HUMIDITY_LOW":
                return mContext.getResources().getString(R.string.humidity_low);
            case "HUMIDITY_HIGH":
                return mContext.getResources().getString(R.string.humidity_high);
            case "WEIGHT_MIN":
                return mContext.getResources().getString(R.string.weight_min);
            case "WEIGHT_MAX":
                return mContext.getResources().getString(R.string.weight_max);
            case "TOW_AWAY_ALARM":
                return mContext.getResources().getString(R.string.tow_away_alarm);
            case "VEHICLE_INSURANCE_EXPIRY":
                return mContext.getResources().getString(R.string.vehicle_insurance_expiry);
            // The label is matched character for character against the incoming code. Changing its
            // spelling here routes that code to the default empty string. The same spelling
            // appears in the information methods and has to stay aligned there as well.
            case "VEHICLE_REGISTERATION_EXPIRY":
                return mContext.getResources().getString(R.string.vehicle_registration_expiry);
            case "ZONE_SPEED":
                return mContext.getResources().getString(R.string.zone_speed);
            case "ASSET_REGISTERATION_EXPIRY":
                return mContext.getResources().getString(R.string.asset_registration_expiry);
            // Both spellings of the fuel code fall through to the one fuel_consumption resource,
            // the same pairing the information methods use.
            case "FUEL_CONSUPTION":
            case "FUEL_CONSUMPTION":
                return mContext.getResources().getString(R.string.fuel_consumption);
            case "FLUID_LEVEL":
                return mContext.getResources().getString(R.string.fluid_level);
            case "TEMPERATURE_ALERT":
                return mContext.getResources().getString(R.string.temperature_alert);
            case "SOS_CALL":
                return mContext.getResources().getString(R.string.sos_call);
            case "LOCATION_THROUGH_SMS":
                return mContext.getResources().getString(R.string.location_through_sms);
            case "LEVEL_INFORMATION":
                return mContext.getResources().getString(R.string.level_information);
            // The function-key codes are listed from four down to one. Order inside a String
            // switch does not matter, because a case is selected by equality, not by position.
            case "F4_KEY_PRESSED":
                return mContext.getResources().getString(R.string.f_four_key_pressed);
            case "F3_KEY_PRESSED":
                return mContext.getResources().getString(R.string.f_three_key_pressed);
            case "F2_KEY_PRESSED":
                return mContext.getResources().getString(R.string.f_two_key_pressed);
            case "F1_KEY_PRESSED":
                return mContext.getResources().getString(R.string.f_one_key_pressed);
            // "MOTION" and the colon-joined "MOTION:MOTION" share a title. The colon is part of
            // the literal label, so only that exact composite text matches.
            case "MOTION":
            case "MOTION:MOTION":
                return mContext.getResources().getString(R.string.motion_motion);
            case "DRIVER_INSURANCE_EXPIRY":
                return mContext.getResources().getString(R.string.driver_insurance_expiry);
            case "DRIVER_ID_EXPIRY":
                return mContext.getResources().getString(R.string.driver_id_expiry);
            case "TEMPERATURE":
                return mContext.getResources().getString(R.string.temperature);
            case "PANIC_BUTTON":
                return mContext.getResources().getString(R.string.panic_button);
            case "OFFLINE":
                return mContext.getResources().getString(R.string.offline);
            case "DEVICE_PLUGGED_IN":
                return mContext.getResources().getString(R.string.device_plugged_in);
            case "DEVICE_PLUGGED_OUT":
                return mContext.getResources().getString(R.string.device_plugged_out);
            case "HARSH_ACCELERATE":
                return mContext.getResources().getString(R.string.harsh_accelerate);
            case "HARSH_BRAKE":
                return mContext.getResources().getString(R.string.harsh_brake);
            // Maintenance state codes. Each state has its own resource, while the information
            // methods build sentences around the task or profile name for most of these states.
            case "MAINTENANCE":
                return mContext.getResources().getString(R.string.maintenance);
            case "MAINTENANCE_SOON":
                return mContext.getResources().getString(R.string.maintenance_soon);
            case "MAINTENANCE_OVERDUE":
                return mContext.getResources().getString(R.string.maintenance_overdue);
            case "MAINTENANCE_COMPLETED":
                return mContext.getResources().getString(R.string.maintenance_completed);
            case "HARSH_BRAKING":
                return mContext.getResources().getString(R.string.harsh_braking);
            case "HARSH_TURNING":
                return mContext.getResources().getString(R.string.harsh_turning);
            case "STREET_OVERSPEED":
                return mContext.getResources().getString(R.string.street_overspeed);
            case "ZONE_OUTSIDE":
                return mContext.getResources().getString(R.string.zone_outside);
            case "VEHICLE_MOTION":
                return mContext.getResources().getString(R.string.vehicle_motion);
            case "DEVICE_POWER_ON":
                return mContext.getResources().getString(R.string.device_power_on);
            case "MAINTENANCE_CREATED":
                return mContext.getResources().getString(R.string.maintenance_created);
            case "MAINTENANCE_UPDATED":
                return mContext.getResources().getString(R.string.maintenance_updated);
            case "MAINTENANCE_DELETED":
                return mContext.getResources().getString(R.string.maintenance_deleted);
            // Driver-assignment codes. They return the same resources as in getDriverEvents, which
            // keeps both lookups consistent.
            case "DRIVER_ASSIGNED":
                return mContext.getResources().getString(R.string.driver_assigned);
            case "DRIVER_UNASSIGNED":
                return mContext.getResources().getString(R.string.driver_unassigned);
            // Any code not listed above, including an empty string, returns an empty string.
            default:
                return "";

        }
    }

    /**
     * Builds a descriptive sentence for a device or fleet event. For each code, arabic chooses
     * between an Arabic template filled from the *Ar getters and an English template filled from
     * the plain getters. Most branches read event, so a null event throws NullPointerException
     * there. GPS_FAILURE, POWER_BACK, POWER_FAILURE, OFFLINE and FLUID_LEVEL never touch it, and
     * an unknown name returns "" without reading it.
     */
    public String getFleetEventInformation(String name, EventEntity event, boolean arabic) {
        switch (name) {
            case "ABNORMAL_ACCELERATION":
                // Every case follows the same shape: an if/else in which both branches return.
                // That keeps cases from falling into one another. A new case that misses a return
                // on either branch would continue into the next case's code.
                if (arabic) {
                    // Plain concatenation, so a null name is written as the text "null". For
                    // example, driver "D1" and vehicle "A7" in English give "The driver D1 with
                    // asset A7 abnormal accelerated".
                    return "السائق " + event.getDriverNameAr() + " مع الأصل " + event.getVehicleNameAr() + " تسارع غير طبيعي";
                } else {
                    return "The driver " + event.getDriverName() + " with asset " + event.getVehicleName() + " abnormal accelerated";
                }
            case "CARD_SWIPE":
                if (arabic) {
                    // String.format with explicit indexes binds %1$s to the first argument and
                    // %2$s to the second. For example, "D1" and "A7" give "The driver D1 has
                    // swiped his card on the asset A7". %s prints "null" for a null argument and
                    // otherwise uses toString.
                    return String.format("السائق %1$s وضع الكرت على الأصل %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s has swiped his card on the asset %2$s", event.getDriverName(), event.getVehicleName());
                }
            case "DOOR_CLOSE":
                if (arabic) {
                    return String.format("أغلق السائق %1$s رقم الأصل %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with %2$s door has  been closed", event.getDriverName(), event.getVehicleName());
                }
            case "DOOR_OPEN":
                if (arabic) {
                    return String.format("فتح السائق %1$s رقم الأصل %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with %2$s door has been opened", event.getDriverName(), event.getVehicleName());
                }
            case "DRIVER_LICENCE_EXPIRY":
            case "DRIVER_LICENSE_EXPIRY":
                if (arabic) {
                    // The duration is inserted verbatim, with no arithmetic. For example, driver
                    // "D1" with duration 5 in English reads "The driver D1 driving license will
                    // expire in 5 days".
                    return String.format("بقي أيام على إنتهاء صلاحية رخصة قيادة السائق %1$s في أيام %2$s", event.getDriverNameAr(), event.getDuration());
                } else {
                    return String.format("The driver %1$s driving license will expire in %2$s days", event.getDriverName(), event.getDuration());
                }
            case "EMPTY_LEVEL":
                if (arabic) {
                    return "وقود الأصل " + event.getVehicleNameAr() + " فارغ";
                } else {
                    return "The asset " + event.getVehicleName() + " fuel is empty";
                }
            case "ENGINE_IDLE":
            case "ENGINE_IDLE_ENGINE":
                if (arabic) {
                    // The idle duration goes through Long.valueOf and then
                    // DateTimeHelper.getDuration with the same arabic flag, so the duration phrase
                    // follows the chosen language. If getDuration yields text, a blank or
                    // non-numeric value makes Long.valueOf throw NumberFormatException, and the
                    // whole call fails instead of returning a sentence.
                    return "محرك الأصل " + event.getVehicleNameAr() + " يعمل منذ " + DateTimeHelper.getDuration(Long.valueOf(event.getDuration()), arabic);
                } else {
                    return "The asset " + event.getVehicleName() + " engine has been ON for " + DateTimeHelper.getDuration(Long.valueOf(event.getDuration()), arabic);
                }
            case "ENGINE_OFF":
                if (arabic) {
                    // Single-argument templates like this one read only a vehicle name: the Ar
                    // variant for Arabic, the plain one for English.
                    return String.format("تم إيقاف محرك الأصل %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s engine is off", event.getVehicleName());
                }
            case "ENGINE_ON":
                if (arabic) {
                    return String.format("تم تشغيل محرك الأصل %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s engine is on", event.getVehicleName());
                }
            case "FULL_LEVEL":
                if (arabic) {
                    return String.format("وقود الأصل %1$s مليء", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s fuel level is full", event.getVehicleName());
                }
            case "GPS_FAILURE":
                if (arabic) {
                    // Fixed sentence in both languages. No event field is read, so this case works
                    // even with a null event.
                    return "لا يمكن إستدعاء بيانات تحديد الموقع من الجهاز هوية الجهاز";
                } else {
                    return "No GPS data is coming from the device";
                }
            case "IMMOBILIZING_ACTIVATED":
                if (arabic) {
                    return "تم شل حركة الأصل " + event.getVehicleNameAr();
                } else {
                    return "The asset " + event.getVehicleName() + " has been immobilized";
                }
            case "IMMOBILIZING_DEACTIVATED":
                if (arabic) {
                    return String.format("تم إلغاء شل حركة الأصل %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s has been mobilized", event.getVehicleName());
                }
            case "IMPACT_DETECTION":
                if (arabic) {
                    // The Arabic template uses %2$s before %1$s, while the argument list keeps the
                    // order driver, vehicle. Explicit indexes let the Arabic word order differ
                    // without reordering the arguments. Changing the arguments instead of the
                    // indexes would swap the names.
                    return String.format("حدث حادث للمركبة %2$s بقيادة السائق %1$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with %2$s just had an accident", event.getDriverName(), event.getVehicleName());
                }
            case "IN_ZONE":
                if (arabic) {
                    // Three-slot geofence template: driver, asset and geofence name. The Arabic
                    // branch takes all three from *Ar getters. OUT_ZONE below uses the same layout
                    // with the exit wording.
                    return String.format("دخول حد جغرافي, إسم السائق %1$s, إسم الأصل %2$s, الحد الجغرافي %3$s", event.getDriverNameAr(), event.getVehicleNameAr(), event.getGeofenceNameAr());
                } else {
                    return String.format("Geofence entry, Driver name : %1$s, Asset Name : %2$s, Geofence name : %3$s", event.getDriverName(), event.getVehicleName(), event.getGeofenceName());
                }
            case "NORMAL_LEVEL":
                if (arabic) {
                    return String.format("وقود الأصل %1$s متوسط", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s fuel level is normal", event.getVehicleName());
                }
            case "OUT_ZONE":
                if (arabic) {
                    return String.format("خروج حد جغرافي, إسم السائق %1$s, إسم الأصل %2$s, الحد الجغرافي %3$s", event.getDriverNameAr(), event.getVehicleNameAr(), event.getGeofenceNameAr());
                } else {
                    return String.format("Geofence exit, Driver name : %1$s, Asset Name : %2$s, Geofence name : %3$s", event.getDriverName(), event.getVehicleName(), event.getGeofenceName());
                }
            case "OVERSPEED":
                if (arabic) {
                    // The speed is printed as returned, followed by a unit word, with no rounding
                    // or conversion. For example, speed 120 in English gives "... Speed : 120 km".
                    return String.format("تجاوز سرعة, إسم السائق %1$s, إسم الأصل %2$s, السرعة %3$sكم", event.getDriverNameAr(), event.getVehicleNameAr(), event.getSpeed());
                } else {
                    return String.format("Overspeed, Driver name : %1$s, Asset Name : %2$s, Speed : %3$s km", event.getDriverName(), event.getVehicleName(), event.getSpeed());
                }
            case "PANIC_BUTTON_ACTIVE":
                if (arabic) {
                    // Here the arguments run vehicle, driver, speed, coordinates, unlike most
                    // cases, which lead with the driver. The indexes follow this order in both
                    // templates. Coordinates print through %s, so they appear however their
                    // toString renders them.
                    return String.format("زر النجدة الأصل: %1$s السائق: %2$s السرعة: %3$sكم الموقع: %4$s", event.getVehicleNameAr(), event.getDriverNameAr(), event.getSpeed(), event.getCoordinates());
                } else {
                    return String.format("Panic Button Asset: %1$s Driver: %2$s  Speed: %3$s km, Location: %4$s", event.getVehicleName(), event.getDriverName(), event.getSpeed(), event.getCoordinates());
                }
            case "PANIC_BUTTON_DEACTIVE":
                if (arabic) {
                    return String.format("نشط السائق %1$s بقيادة الأصل %2$s زر النجدة", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with %2$s has deactivated the panic button", event.getDriverName(), event.getVehicleName());
                }
            case "POWER_BACK":
                if (arabic) {
                    // Fixed text that reads no event field, like the POWER_FAILURE case below, so
                    // it cannot fail on a null event.
                    return "رجعت الطاقة للجهاز هوية الجهاز";
                } else {
                    return "The device power is back";
                }
            case "POWER_FAILURE":
                if (arabic) {
                    return "لا يوجد مصدر طاقة للجهاز هوية الجهاز";
                } else {
                    return "The device has lost the power";
                }
            case "SEAT_BELT":
                if (arabic) {
                    return String.format("حزام الامان غير مربوط للسائق %1$s بقيادة الأصل %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with the asset %2$s seat belt is not ON", event.getDriverName(), event.getVehicleName());
                }
            case "TEMPERATURE_HIGH":
                if (arabic) {
                    // The unit is inside the template after the value slot. For example,
                    // temperature 45 in English gives "...high temperature with 45°C".
                    return String.format("الأصل %1$s وصلت إلى درجة حرارة عالية %2$s°م", event.getVehicleNameAr(), event.getTemperature());
                } else {
                    return String.format("The asset %1$s temperature has reached a high temperature with %2$s°C", event.getVehicleName(), event.getTemperature());
                }
            case "TEMPERATURE_LOW":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة حرارة منخفضة %2$s°م", event.getVehicleNameAr(), event.getTemperature());
                } else {
                    return String.format("The asset %1$s temperature has reached a low temperature with %2$s°C", event.getVehicleName(), event.getTemperature());
                }
            case "HUMIDITY_LOW":
                if (arabic) {
                    // The percent sign is appended after String.format runs. A single % inside the
                    // pattern would be parsed as a conversion specifier and make format throw,
                    // unless written as %%. For example, humidity 40 gives "... low humidity with
                    // 40%".
                    return String.format("الأصل %1$s وصلت إلى درجة رطوبة منخفضة %2$s", event.getVehicleNameAr(), event.getHumidity()) + "%";
                } else {
                    return String.format("The asset %1$s humidity has reached a low humidity with %2$s", event.getVehicleName(), event.getHumidity()) + "%";
                }
            case "HUMIDITY_HIGH":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة رطوبة عالية %2$s", event.getVehicleNameAr(), event.getHumidity()) + "%";
                } else {
                    return String.format("The asset %1$s humidity has reached a high humidity with %2$s", event.getVehicleName(), event.getHumidity()) + "%";
                }
            case "WEIGHT_MIN":
                if (arabic) {
                    // Weight and coordinates are both inserted as returned by the getters, with
                    // the kg unit fixed in the text. WEIGHT_MAX below differs only in its wording.
                    return String.format("وزن الأصل %1$s أقل من الوزن الأدنى وقيمته %2$s كجم في الإحداثيات %3$s", event.getVehicleNameAr(), event.getWeight(), event.getCoordinates());
                } else {
                    return String.format("The asset %1$s weight is less than min weight with %2$s kg at coordinates %3$s", event.getVehicleName(), event.getWeight(), event.getCoordinates());
                }
            case "WEIGHT_MAX":
                if (arabic) {
                    return String.format("وزن الأصل %1$s تخطى الوزن الأقصى وقيمته %2$s كجم في الإحداثيات %3$s", event.getVehicleNameAr(), event.getWeight(), event.getCoordinates());
                } else {
                    return String.format("The asset %1$s weight exceeded max weight with %2$s kg at coordinates %3$s", event.getVehicleName(), event.getWeight(), event.getCoordinates());
                }
            case "TOW_AWAY_ALARM":
                if (arabic) {
                    return String.format("تم سحب الأصل %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s is towed", event.getVehicleName());
                }
            case "VEHICLE_INSURANCE_EXPIRY":
                if (arabic) {
                    // Vehicle expiry templates take the vehicle name and a day count. As with the
                    // driver licence case, the duration is printed without conversion.
                    return String.format("بقي أيام على إنتهاء صلاحية تأمين المربة %1$s في أيام %2$s", event.getVehicleNameAr(), event.getDuration());
                } else {
                    return String.format("The asset %1$s insurance will expire in %2$s days", event.getVehicleName(), event.getDuration());
                }
            case "VEHICLE_REGISTERATION_EXPIRY":
                if (arabic) {
                    return String.format(" بقي أيام على إنتهاء صلاحية إستمارة الأصل %1$s في أيام %2$s", event.getVehicleNameAr(), event.getDuration());
                } else {
                    return String.format("The asset %1$s registration will expire in %2$s days", event.getVehicleName(), event.getDuration());
                }
            case "ZONE_SPEED":
                if (arabic) {
                    // Four-slot template: driver, asset, speed and geofence name. Each index
                    // matches its argument position, and Arabic swaps in the *Ar variants of the
                    // names.
                    return String.format("تجاوز سرعة في حد جغرافي, إسم السائق %1$s, إسم الأصل %2$s, السرعة %3$s كيلومتر, الحد الجغرافي %4$s", event.getDriverNameAr(), event.getVehicleNameAr(), event.getSpeed(), event.getGeofenceNameAr());
                } else {
                    return String.format("Zone overspeed, Driver name : %1$s, Asset Name : %2$s, Speed : %3$s km, Geofence name : %4$s", event.getDriverName(), event.getVehicleName(), event.getSpeed(), event.getGeofenceName());
                }
            case "FUEL_CONSUPTION":
            case "FUEL_CONSUMPTION":
                if (arabic) {
                    // The plate number fills the asset slot in both languages, because there is no
                    // separate Arabic plate getter. Only the surrounding words change with the
                    // flag.
                    return "تجاوز السائق " + event.getDriverNameAr() + " بقيادة الأصل " + event.getVehiclePlateNumber() + " إستهلاك الوقود";
                } else {
                    return "The driver " + event.getDriverName() + " with the asset " + event.getVehiclePlateNumber() + " has exceeded the fuel consumption";
                }
            case "TEMPERATURE_ALERT":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة حرارة %2$s", event.getVehicleNameAr(), event.getTemperature());
                } else {
                    return String.format("The asset %1$s temperature has reached to %2$s", event.getVehicleName(), event.getTemperature());
                }
            case "MOTION":
            case "MOTION:MOTION":
                if (arabic) {
                    // Concatenation, not format, so the speed value and the "km" text are joined
                    // directly. For example, driver "D1", vehicle "A7" and speed 30 in English
                    // give "The driver D1 with A7 and Speed 30 km is moving out of its designated
                    // hours".
                    return "السائق " + event.getDriverNameAr() + " بقيادة الأصل " + event.getVehicleNameAr() + " و السرعة " + event.getSpeed() + "كم يعمل خارج أوقات العمل";
                } else {
                    return "The driver " + event.getDriverName() + " with " + event.getVehicleName() + " and Speed " + event.getSpeed() + " km is moving out of its designated hours";
                }
            case "DRIVER_INSURANCE_EXPIRY":
                if (arabic) {
                    return String.format("تأمين السائق %1$s ستنتهي صلاحيته في خلال %2$s", event.getDriverNameAr(), event.getDuration());
                } else {
                    return String.format("The driver %1$s driving insurance will expire in %2$s days", event.getDriverName(), event.getDuration());
                }
            case "DRIVER_ID_EXPIRY":
                if (arabic) {
                    // This produces exactly the same sentences as the licence-expiry case in both
                    // languages. Only the title from getEventName, which uses a separate
                    // driver_id_expiry resource, tells the two codes apart.
                    return String.format("بقي أيام على إنتهاء صلاحية رخصة قيادة السائق %1$s في أيام %2$s", event.getDriverNameAr(), event.getDuration());
                } else {
                    return String.format("The driver %1$s driving license will expire in %2$s days", event.getDriverName(), event.getDuration());
                }
            case "TEMPERATURE":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة حرارة %2$s", event.getVehicleNameAr(), event.getTemperature());
                } else {
                    return String.format("The asset %1$s temperature has reached to %2$s", event.getVehicleName(), event.getTemperature());
                }
            case "PANIC_BUTTON":
                if (arabic) {
                    // Same templates and argument order as PANIC_BUTTON_ACTIVE, so both codes
                    // render identically.
                    return String.format("زر النجدة الأصل: %1$s السائق: %2$s السرعة: %3$sكم الموقع: %4$s", event.getVehicleNameAr(), event.getDriverNameAr(), event.getSpeed(), event.getCoordinates());
                } else {
                    return String.format("Panic Button Asset: %1$s Driver: %2$s  Speed: %3$s km, Location: %4$s", event.getVehicleName(), event.getDriverName(), event.getSpeed(), event.getCoordinates());
                }
            // These two codes ignore both the flag and the event and return the same resource text
            // as their getEventName titles. Their language comes from the Context's resources, not
            // from arabic.
            case "OFFLINE":
                return mContext.getResources().getString(R.string.offline);
            case "FLUID_LEVEL":
                return mContext.getResources().getString(R.string.fluid_level);
            case "JOB_CREATED":
                if (arabic) {
                    // Both language branches read getAssignmentName, and only the surrounding
                    // template changes. The driver job cases below switch to getAssignmentNameAr
                    // for Arabic.
                    return String.format("مهمة جديدة %1$s تم انشائها", event.getAssignmentName());
                } else {
                    return String.format("New job %1$s was created", event.getAssignmentName());
                }
            case "JOB_FINISHED":
                if (arabic) {
                    return String.format("تم إنهاء المهمة %1$s", event.getAssignmentName());
                } else {
                    return String.format("Job %1$s was finished", event.getAssignmentName());
                }
            case "DRIVER_TAKE_JOB":
                if (arabic) {
                    // The driver job cases pair the driver name with the assignment name. Each
                    // language takes both values from its own getters.
                    return String.format("السائق %1$s تم إسناد المهمة اليه %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s took job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            case "DRIVER_CANCEL_JOB":
                if (arabic) {
                    return String.format("السائق %1$s قام بإلغاء المهمة %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s canceled job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            case "DRIVER_SOLVED_JOB":
                if (arabic) {
                    return String.format("السائق %1$s اكمل المهمة %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s solved job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            case "DEVICE_PLUGGED_IN":
                if (arabic) {
                    // getUniqueId fills the slot labelled IMEI in English. It is not localized, so
                    // both branches show the same identifier, followed by asset, driver and
                    // coordinates.
                    return String.format("تم تركيب الجهاز %1$s عن الأصل %2$s, اسم السائق %3$s, الموقع: %4$s", event.getUniqueId(), event.getVehicleNameAr(), event.getDriverNameAr(), event.getCoordinates());
                } else {
                    return String.format("Device plugged in, IMEI %1$s, Asset %2$s, Driver %3$s, Location: %4$s", event.getUniqueId(), event.getVehicleName(), event.getDriverName(), event.getCoordinates());
                }
            case "DEVICE_PLUGGED_OUT":
                if (arabic) {
                    return String.format("تم فصل الجهاز %1$s عن الأصل %2$s, اسم السائق %3$s, الموقع: %4$s", event.getUniqueId(), event.getVehicleNameAr(), event.getDriverNameAr(), event.getCoordinates());
                } else {
                    return String.format("Device plugged out, IMEI %1$s, Asset %2$s, Driver %3$s, Location: %4$s", event.getUniqueId(), event.getVehicleName(), event.getDriverName(), event.getCoordinates());
                }
            case "HARSH_ACCELERATE":
                if (arabic) {
                    // Short form: a label followed by the driver and vehicle names separated by a
                    // comma, with no sentence around them.
                    return String.format("تسارع مفاجئ %1$s, %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("Harsh Acceleration %1$s, %2$s", event.getDriverName(), event.getVehicleName());
                }
            case "HARSH_BRAKE":
                if (arabic) {
                    return String.format("توقف مفاجئ %1$s, %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("Harsh Braking %1$s, %2$s", event.getDriverName(), event.getVehicleName());
                }
            case "MAINTENANCE":
                if (arabic) {
                    // Reads only the vehicle name. No maintenance task or profile field is used in
                    // this case.
                    return String.format("يجب تغيير اسم الصيانة للمركبة %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s maintenanceName should be changed", event.getVehicleName());
                }
            case "MAINTENANCE_SOON":
                if (arabic) {
                    // The Arabic branch passes the task and then the vehicle, while the English
                    // branch passes the vehicle and then the task. Each template's indexes match
                    // its own argument list, so the two branches cannot share one list. The
                    // overdue and completed cases below both put the task first.
                    return String.format("يلزم تغيير %1$s للمركبة %2$s قريباً", event.getMaintenanceTaskAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s has to change %2$s soon", event.getVehicleName(), event.getMaintenanceTask());
                }
            case "MAINTENANCE_OVERDUE":
                if (arabic) {
                    return String.format("صيانة %1$s للمركبة %2$s تخطت الوقت المحدد", event.getMaintenanceTaskAr(), event.getVehicleNameAr());
                } else {
                    return String.format("%1$s of the asset %2$s is Overdue", event.getMaintenanceTask(), event.getVehicleName());
                }
            case "MAINTENANCE_COMPLETED":
                if (arabic) {
                    return String.format("صيانة %1$s للمركبة %2$s مكتملة", event.getMaintenanceTaskAr(), event.getVehicleNameAr());
                } else {
                    return String.format("%1$s of the asset %2$s is Completed", event.getMaintenanceTask(), event.getVehicleName());
                }
            case "HARSH_BRAKING":
                if (arabic) {
                    return String.format("السائق %1$s مع الأصل %2$s كبح الفرامل بقسوة", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with the asset %2$s harshed the brake", event.getDriverName(), event.getVehicleName());
                }
            case "HARSH_TURNING":
                if (arabic) {
                    return String.format("السائق %1$s مع الأصل %2$s لف العجلة بقسوة", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with the asset %2$s harshed turn", event.getDriverName(), event.getVehicleName());
                }
            case "STREET_OVERSPEED":
                if (arabic) {
                    // Street limit and asset speed are printed as returned, with no unit text. For
                    // example, a limit of 80 and a speed of 104 in English give "Street Max Speed:
                    // 80, Asset Speed: 104".
                    return String.format("مخالفات تجاوز سرعة الطريق، اسم الأصل: %1$s، اسم السائق: %2$s، سرعة الطريق: %3$s، سرعة الأصل: %4$s", event.getVehicleNameAr(), event.getDriverNameAr(), event.getStreetMaxSpeed(), event.getSpeed());
                } else {
                    return String.format("Street Speed Violation, Asset: %1$s, Driver: %2$s, Street Max Speed: %3$s, Asset Speed: %4$s", event.getVehicleName(), event.getDriverName(), event.getStreetMaxSpeed(), event.getSpeed());
                }
            case "ZONE_OUTSIDE":
                if (arabic) {
                    // The Arabic pattern is written with %4$s first and the other indexes in
                    // descending order, but explicit indexing still binds each slot to its
                    // argument. So from and to times land correctly whatever the text order. Both
                    // times are printed as returned, with no date formatting.
                    return String.format("%4$s إلى %3$s المدة: من ،%2$s :السائق ،%1$s :خارج النطاق الجغرافي، الأصل", event.getVehicleNameAr(), event.getDriverNameAr(), event.getFromTime(), event.getToTime());
                } else {
                    return String.format("Out of Zone, Asset: %1$s, Driver: %2$s, Limit: From %3$s to %4$s", event.getVehicleName(), event.getDriverName(), event.getFromTime(), event.getToTime());
                }
            case "VEHICLE_MOTION":
                if (arabic) {
                    // Same four-slot layout as the plugged-in cases: unique id, asset, driver, and
                    // coordinates without a label.
                    return String.format("تم تحريك المركبه %1$s، إسم الأصل %2$s، إسم السائق %3$s، %4$s", event.getUniqueId(), event.getVehicleNameAr(), event.getDriverNameAr(), event.getCoordinates());
                } else {
                    return String.format("Asset Motion Event, IMEI %1$s, Asset %2$s, Driver %3$s, %4$s", event.getUniqueId(), event.getVehicleName(), event.getDriverName(), event.getCoordinates());
                }
            case "DEVICE_POWER_ON":
                if (arabic) {
                    return String.format("تركيب الجهاز %1$s، إسم الأصل %2$s، إسم السائق %3$s، %4$s", event.getUniqueId(), event.getVehicleNameAr(), event.getDriverNameAr(), event.getCoordinates());
                } else {
                    return String.format("Device Power On, IMEI %1$s, Asset %2$s, Driver %3$s, %4$s", event.getUniqueId(), event.getVehicleName(), event.getDriverName(), event.getCoordinates());
                }
            case "MAINTENANCE_CREATED":
                if (arabic) {
                    // The maintenance profile name has no Ar getter, so both languages insert the
                    // same value. The updated and deleted cases below follow the same pattern.
                    return String.format("الصيانة %1$s تم انشائها", event.getMaintenanceProfile());
                } else {
                    return String.format("A new maintenance %1$s has been created", event.getMaintenanceProfile());
                }
            case "MAINTENANCE_UPDATED":
                if (arabic) {
                    return String.format("الصيانة %1$s تم تعديلها", event.getMaintenanceProfile());
                } else {
                    return String.format("The maintenance %1$s has been edited", event.getMaintenanceProfile());
                }
            case "MAINTENANCE_DELETED":
                if (arabic) {
                    return String.format("الصيانة %1$s تم حذفها", event.getMaintenanceProfile());
                } else {
                    return String.format("The maintenance %1$s has been deleted", event.getMaintenanceProfile());
                }
            // A name with no matching case returns an empty string without reading event, so an
            // unknown code with a null event also yields "".
            default:
                return "";
        }
    }

    /**
     * Builds sentences for administrative changes plus the job, maintenance and assignment codes.
     * For driver, asset and geofence changes, the Arabic branch is a fixed sentence without the
     * entity name, while the English branch inserts it. The assignment cases carry no name in
     * either language. A null event therefore fails only in branches that call a getter.
     */
    public String getPlatformEventInformation(String name, EventEntity event, boolean arabic) {
        switch (name) {
            case "ADD_DRIVER":
                if (arabic) {
                    // The Arabic text here reads no event field, so this branch works with a null
                    // event. The English branch dereferences event.
                    return "تم إضافة سائق جديد";
                } else {
                    return String.format("A new driver %1$s has been added", event.getDriverName());
                }
            case "UPDATE_DRIVER":
                if (arabic) {
                    return "تم تعديل معلومات السائق";
                } else {
                    return String.format("The driver %1$s information has been edited", event.getDriverName());
                }
            case "DELETE_DRIVER":
                if (arabic) {
                    return "تم حذف السائق";
                } else {
                    return String.format("The driver %1$s has been deleted", event.getDriverName());
                }
            case "ADD_ASSET":
                if (arabic) {
                    return "تم إضافة مركبة جديدة";
                } else {
                    return String.format("A new asset %1$s has been added", event.getVehicleName());
                }
            case "UPDATE_ASSET":
                if (arabic) {
                    return "تم تعديل معلومات الأصل";
                } else {
                    return String.format("The asset %1$s information has been edited", event.getVehicleName());
                }
            case "DELETE_ASSET":
                if (arabic) {
                    return "تم حذف الأصل";
                } else {
                    return String.format("The asset %1$s has been deleted", event.getVehicleName());
                }
            // Neither branch of the three assignment cases reads event, so all three return text
            // even when event is null.
            case "ADD_ASSIGNMENT":
                if (arabic) {
                    return "تم إضافة مهمة";
                } else {
                    return "An assignment has been created";
                }
            case "UPDATE_ASSIGNMENT":
                if (arabic) {
                    return "تم تعديل مهمة";
                } else {
                    return "The assignment has been edited";
                }
            case "DELETE_ASSIGNMENT":
                if (arabic) {
                    return "تم إلغاء مهمة";
                } else {
                    return "The assignment has been canceled";
                }
            case "ADD_GEOFENCE":
                if (arabic) {
                    return "تم إضافة حد جغرافي";
                } else {
                    // The English geofence text inserts the plain geofence name. The Arabic
                    // counterpart is a fixed sentence with no slot.
                    return String.format("A new geofence %1$s has been created", event.getGeofenceName());
                }
            case "UPDATE_GEOFENCE":
                if (arabic) {
                    return "تم تعديل حد جغرافي";
                } else {
                    return String.format("The geofence %1$s has been edited", event.getGeofenceName());
                }
            case "DELETE_GEOFENCE":
                if (arabic) {
                    return "تم حذف حد جغرافي";
                } else {
                    return String.format("The geofence %1$s has been deleted", event.getGeofenceName());
                }
            // Job cases repeat the templates used in getFleetEventInformation and
            // getNotificationEventInformation. A wording change has to be made in each copy, or
            // the screens that use different methods will disagree.
            case "JOB_CREATED":
                if (arabic) {
                    return String.format("مهمة جديدة %1$s تم انشائها", event.getAssignmentName());
                } else {
                    return String.format("New job %1$s was created", event.getAssignmentName());
                }
            case "JOB_FINISHED":
                if (arabic) {
                    return String.format("تم إنهاء المهمة %1$s", event.getAssignmentName());
                } else {
                    return String.format("Job %1$s was finished", event.getAssignmentName());
                }
            case "DRIVER_TAKE_JOB":
                if (arabic) {
                    return String.format("السائق %1$s تم إسناد المهمة اليه %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s took job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            case "DRIVER_CANCEL_JOB":
                if (arabic) {
                    return String.format("السائق %1$s قام بإلغاء المهمة %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s canceled job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            case "DRIVER_SOLVED_JOB":
                if (arabic) {
                    return String.format("السائق %1$s اكمل المهمة %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s solved job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            // Maintenance profile changes use one profile-name slot, filled by the same getter in
            // both languages.
            case "MAINTENANCE_CREATED":
                if (arabic) {
                    return String.format("الصيانة %1$s تم انشائها", event.getMaintenanceProfile());
                } else {
                    return String.format("A new maintenance %1$s has been created", event.getMaintenanceProfile());
                }
            case "MAINTENANCE_UPDATED":
                if (arabic) {
                    return String.format("الصيانة %1$s تم تعديلها", event.getMaintenanceProfile());
                } else {
                    return String.format("The maintenance %1$s has been edited", event.getMaintenanceProfile());
                }
            case "MAINTENANCE_DELETED":
                if (arabic) {
                    return String.format("الصيانة %1$s تم حذفها", event.getMaintenanceProfile());
                } else {
                    return String.format("The maintenance %1$s has been deleted", event.getMaintenanceProfile());
                }
            case "DRIVER_ASSIGNED":
                if (arabic) {
                    // The driver and vehicle names are joined with a dash. For example, "D1" and
                    // "A7" give "An assignment D1 - A7 has been created" in English.
                    return String.format("تم إنشاء التعيين %1$s - %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("An assignment %1$s - %2$s has been created", event.getDriverName(), event.getVehicleName());
                }
            case "DRIVER_UNASSIGNED":
                if (arabic) {
                    return String.format("تم إلغاء التعيين %1$s - %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The assignment %1$s - %2$s has been canceled", event.getDriverName(), event.getVehicleName());
                }
            default:
                // An unlisted code, including any device alarm code handled only by the fleet
                // method, returns an empty string here.
                return "";

        }
    }

    /**
     * Handles the codes of both getFleetEventInformation and getPlatformEventInformation in one
     * switch, with the same templates as the matching cases there. So any code either of those
     * methods knows also resolves here. The same null-event and null-name rules apply per branch:
     * fixed-text branches and the default read nothing from event.
     */
    public String getNotificationEventInformation(String name, EventEntity event, boolean arabic) {
        switch (name) {
            case "ABNORMAL_ACCELERATION":
                if (arabic) {
                    // The device-alarm block repeats the fleet method's text case by case. Keep it
                    // aligned with that method when editing a template.
                    return "السائق " + event.getDriverNameAr() + " مع الأصل " + event.getVehicleNameAr() + " تسارع غير طبيعي";
                } else {
                    return "The driver " + event.getDriverName() + " with asset " + event.getVehicleName() + " abnormal accelerated";
                }
            case "CARD_SWIPE":
                if (arabic) {
                    return String.format("السائق %1$s وضع الكرت على الأصل %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s has swiped his card on the asset %2$s", event.getDriverName(), event.getVehicleName());
                }
            case "DOOR_CLOSE":
                if (arabic) {
                    return String.format("أغلق السائق %1$s رقم الأصل %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with %2$s door has  been closed", event.getDriverName(), event.getVehicleName());
                }
            case "DOOR_OPEN":
                if (arabic) {
                    return String.format("فتح السائق %1$s رقم الأصل %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with %2$s door has been opened", event.getDriverName(), event.getVehicleName());
                }
            case "DRIVER_LICENCE_EXPIRY":
            case "DRIVER_LICENSE_EXPIRY":
                if (arabic) {
                    return String.format("بقي أيام على إنتهاء صلاحية رخصة قيادة السائق %1$s في أيام %2$s", event.getDriverNameAr(), event.getDuration());
                } else {
                    return String.format("The driver %1$s driving license will expire in %2$s days", event.getDriverName(), event.getDuration());
                }
            case "EMPTY_LEVEL":
                if (arabic) {
                    return "وقود الأصل " + event.getVehicleNameAr() + " فارغ";
                } else {
                    return "The asset " + event.getVehicleName() + " fuel is empty";
                }
            case "ENGINE_IDLE":
            case "ENGINE_IDLE_ENGINE":
                if (arabic) {
                    // Same duration handling as the fleet method. The value passes through
                    // Long.valueOf, and DateTimeHelper.getDuration receives the arabic flag, so a
                    // non-numeric textual duration throws here as well.
                    return "محرك الأصل " + event.getVehicleNameAr() + " يعمل منذ " + DateTimeHelper.getDuration(Long.valueOf(event.getDuration()), arabic);
                } else {
                    return "The asset " + event.getVehicleName() + " engine has been ON for " + DateTimeHelper.getDuration(Long.valueOf(event.getDuration()), arabic);
                }
            case "ENGINE_OFF":
                if (arabic) {
                    return String.format("تم إيقاف محرك الأصل %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s engine is off", event.getVehicleName());
                }
            case "ENGINE_ON":
                if (arabic) {
                    return String.format("تم تشغيل محرك الأصل %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s engine is on", event.getVehicleName());
                }
            case "FULL_LEVEL":
                if (arabic) {
                    return String.format("وقود الأصل %1$s مليء", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s fuel level is full", event.getVehicleName());
                }
            case "GPS_FAILURE":
                if (arabic) {
                    return "لا يمكن إستدعاء بيانات تحديد الموقع من الجهاز هوية الجهاز";
                } else {
                    return "No GPS data is coming from the device";
                }
            case "IMMOBILIZING_ACTIVATED":
                if (arabic) {
                    return "تم شل حركة الأصل " + event.getVehicleNameAr();
                } else {
                    return "The asset " + event.getVehicleName() + " has been immobilized";
                }
            case "IMMOBILIZING_DEACTIVATED":
                if (arabic) {
                    return String.format("تم إلغاء شل حركة الأصل %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s has been mobilized", event.getVehicleName());
                }
            case "IMPACT_DETECTION":
                if (arabic) {
                    return String.format("حدث حادث للمركبة %2$s بقيادة السائق %1$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with %2$s just had an accident", event.getDriverName(), event.getVehicleName());
                }
            case "IN_ZONE":
                if (arabic) {
                    return String.format("دخول حد جغرافي, إسم السائق %1$s, إسم الأصل %2$s, الحد الجغرافي %3$s", event.getDriverNameAr(), event.getVehicleNameAr(), event.getGeofenceNameAr());
                } else {
                    return String.format("Geofence entry, Driver name : %1$s, Asset Name : %2$s, Geofence name : %3$s", event.getDriverName(), event.getVehicleName(), event.getGeofenceName());
                }
            case "NORMAL_LEVEL":
                if (arabic) {
                    return String.format("وقود الأصل %1$s متوسط", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s fuel level is normal", event.getVehicleName());
                }
            case "OUT_ZONE":
                if (arabic) {
                    return String.format("خروج حد جغرافي, إسم السائق %1$s, إسم الأصل %2$s, الحد الجغرافي %3$s", event.getDriverNameAr(), event.getVehicleNameAr(), event.getGeofenceNameAr());
                } else {
                    return String.format("Geofence exit, Driver name : %1$s, Asset Name : %2$s, Geofence name : %3$s", event.getDriverName(), event.getVehicleName(), event.getGeofenceName());
                }
            case "OVERSPEED":
                if (arabic) {
                    // Speed appears with the unit word and no conversion. The four-argument panic
                    // cases that follow keep the vehicle-first argument order.
                    return String.format("تجاوز سرعة, إسم السائق %1$s, إسم الأصل %2$s, السرعة %3$sكم", event.getDriverNameAr(), event.getVehicleNameAr(), event.getSpeed());
                } else {
                    return String.format("Overspeed, Driver name : %1$s, Asset Name : %2$s, Speed : %3$s km", event.getDriverName(), event.getVehicleName(), event.getSpeed());
                }
            case "PANIC_BUTTON_ACTIVE":
                if (arabic) {
                    return String.format("زر النجدة الأصل: %1$s السائق: %2$s السرعة: %3$sكم الموقع: %4$s", event.getVehicleNameAr(), event.getDriverNameAr(), event.getSpeed(), event.getCoordinates());
                } else {
                    return String.format("Panic Button Asset: %1$s Driver: %2$s  Speed: %3$s km, Location: %4$s", event.getVehicleName(), event.getDriverName(), event.getSpeed(), event.getCoordinates());
                }
            case "PANIC_BUTTON_DEACTIVE":
                if (arabic) {
                    return String.format("نشط السائق %1$s بقيادة الأصل %2$s زر النجدة", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with %2$s has deactivated the panic button", event.getDriverName(), event.getVehicleName());
                }
            case "POWER_BACK":
                if (arabic) {
                    return "رجعت الطاقة للجهاز هوية الجهاز";
                } else {
                    return "The device power is back";
                }
            case "POWER_FAILURE":
                if (arabic) {
                    return "لا يوجد مصدر طاقة للجهاز هوية الجهاز";
                } else {
                    return "The device has lost the power";
                }
            case "SEAT_BELT":
                if (arabic) {
                    return String.format("حزام الامان غير مربوط للسائق %1$s بقيادة الأصل %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with the asset %2$s seat belt is not ON", event.getDriverName(), event.getVehicleName());
                }
            case "TEMPERATURE_HIGH":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة حرارة عالية %2$s°م", event.getVehicleNameAr(), event.getTemperature());
                } else {
                    return String.format("The asset %1$s temperature has reached a high temperature with %2$s°C", event.getVehicleName(), event.getTemperature());
                }
            case "TEMPERATURE_LOW":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة حرارة منخفضة %2$s°م", event.getVehicleNameAr(), event.getTemperature());
                } else {
                    return String.format("The asset %1$s temperature has reached a low temperature with %2$s°C", event.getVehicleName(), event.getTemperature());
                }
            case "HUMIDITY_LOW":
                if (arabic) {
                    // As in the fleet method, the percent sign is concatenated after formatting,
                    // so the pattern itself contains no bare % conversion.
                    return String.format("الأصل %1$s وصلت إلى درجة رطوبة منخفضة %2$s", event.getVehicleNameAr(), event.getHumidity()) + "%";
                } else {
                    return String.format("The asset %1$s humidity has reached a low humidity with %2$s", event.getVehicleName(), event.getHumidity()) + "%";
                }
            case "HUMIDITY_HIGH":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة رطوبة عالية %2$s", event.getVehicleNameAr(), event.getHumidity()) + "%";
                } else {
                    return String.format("The asset %1$s humidity has reached a high humidity with %2$s", event.getVehicleName(), event.getHumidity()) + "%";
                }
            case "WEIGHT_MIN":
                if (arabic) {
                    return String.format("وزن الأصل %1$s أقل من الوزن الأدنى وقيمته %2$s كجم في الإحداثيات %3$s", event.getVehicleNameAr(), event.getWeight(), event.getCoordinates());
                } else {
                    return String.format("The asset %1$s weight is less than min weight with %2$s kg at coordinates %3$s", event.getVehicleName(), event.getWeight(), event.getCoordinates());
                }
            case "WEIGHT_MAX":
                if (arabic) {
                    return String.format("وزن الأصل %1$s تخطى الوزن الأقصى وقيمته %2$s كجم في الإحداثيات %3$s", event.getVehicleNameAr(), event.getWeight(), event.getCoordinates());
                } else {
                    return String.format("The asset %1$s weight exceeded max weight with %2$s kg at coordinates %3$s", event.getVehicleName(), event.getWeight(), event.getCoordinates());
                }
            case "TOW_AWAY_ALARM":
                if (arabic) {
                    return String.format("تم سحب الأصل %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s is towed", event.getVehicleName());
                }
            case "VEHICLE_INSURANCE_EXPIRY":
                if (arabic) {
                    return String.format("بقي أيام على إنتهاء صلاحية تأمين المربة %1$s في أيام %2$s", event.getVehicleNameAr(), event.getDuration());
                } else {
                    return String.format("The asset %1$s insurance will expire in %2$s days", event.getVehicleName(), event.getDuration());
                }
            case "VEHICLE_REGISTERATION_EXPIRY":
                if (arabic) {
                    return String.format(" بقي أيام على إنتهاء صلاحية إستمارة الأصل %1$s في أيام %2$s", event.getVehicleNameAr(), event.getDuration());
                } else {
                    return String.format("The asset %1$s registration will expire in %2$s days", event.getVehicleName(), event.getDuration());
                }
            case "ZONE_SPEED":
                if (arabic) {
                    return String.format("تجاوز سرعة في حد جغرافي, إسم السائق %1$s, إسم الأصل %2$s, السرعة %3$s كيلومتر, الحد الجغرافي %4$s", event.getDriverNameAr(), event.getVehicleNameAr(), event.getSpeed(), event.getGeofenceNameAr());
                } else {
                    return String.format("Zone overspeed, Driver name : %1$s, Asset Name : %2$s, Speed : %3$s km, Geofence name : %4$s", event.getDriverName(), event.getVehicleName(), event.getSpeed(), event.getGeofenceName());
                }
            case "FUEL_CONSUPTION":
            case "FUEL_CONSUMPTION":
                if (arabic) {
                    return "تجاوز السائق " + event.getDriverNameAr() + " بقيادة الأصل " + event.getVehiclePlateNumber() + " إستهلاك الوقود";
                } else {
                    return "The driver " + event.getDriverName() + " with the asset " + event.getVehiclePlateNumber() + " has exceeded the fuel consumption";
                }
            case "TEMPERATURE_ALERT":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة حرارة %2$s", event.getVehicleNameAr(), event.getTemperature());
                } else {
                    return String.format("The asset %1$s temperature has reached to %2$s", event.getVehicleName(), event.getTemperature());
                }
            case "MOTION":
            case "MOTION:MOTION":
                if (arabic) {
                    return "السائق " + event.getDriverNameAr() + " بقيادة الأصل " + event.getVehicleNameAr() + " و السرعة " + event.getSpeed() + "كم يعمل خارج أوقات العمل";
                } else {
                    return "The driver " + event.getDriverName() + " with " + event.getVehicleName() + " and Speed " + event.getSpeed() + " km is moving out of its designated hours";
                }
            case "DRIVER_INSURANCE_EXPIRY":
                if (arabic) {
                    return String.format("تأمين السائق %1$s ستنتهي صلاحيته في خلال %2$s", event.getDriverNameAr(), event.getDuration());
                } else {
                    return String.format("The driver %1$s driving insurance will expire in %2$s days", event.getDriverName(), event.getDuration());
                }
            case "DRIVER_ID_EXPIRY":
                if (arabic) {
                    return String.format("بقي أيام على إنتهاء صلاحية رخصة قيادة السائق %1$s في أيام %2$s", event.getDriverNameAr(), event.getDuration());
                } else {
                    return String.format("The driver %1$s driving license will expire in %2$s days", event.getDriverName(), event.getDuration());
                }
            case "TEMPERATURE":
                if (arabic) {
                    return String.format("الأصل %1$s وصلت إلى درجة حرارة %2$s", event.getVehicleNameAr(), event.getTemperature());
                } else {
                    return String.format("The asset %1$s temperature has reached to %2$s", event.getVehicleName(), event.getTemperature());
                }
            case "PANIC_BUTTON":
                if (arabic) {
                    return String.format("زر النجدة الأصل: %1$s السائق: %2$s السرعة: %3$sكم الموقع: %4$s", event.getVehicleNameAr(), event.getDriverNameAr(), event.getSpeed(), event.getCoordinates());
                } else {
                    return String.format("Panic Button Asset: %1$s Driver: %2$s  Speed: %3$s km, Location: %4$s", event.getVehicleName(), event.getDriverName(), event.getSpeed(), event.getCoordinates());
                }
            case "OFFLINE":
                // These two codes use resource strings and ignore the flag, exactly as in the
                // fleet method.
                return mContext.getResources().getString(R.string.offline);
            case "FLUID_LEVEL":
                return mContext.getResources().getString(R.string.fluid_level);
            case "JOB_CREATED":
                if (arabic) {
                    return String.format("مهمة جديدة %1$s تم انشائها", event.getAssignmentName());
                } else {
                    return String.format("New job %1$s was created", event.getAssignmentName());
                }
            case "JOB_FINISHED":
                if (arabic) {
                    return String.format("تم إنهاء المهمة %1$s", event.getAssignmentName());
                } else {
                    return String.format("Job %1$s was finished", event.getAssignmentName());
                }
            case "DRIVER_TAKE_JOB":
                if (arabic) {
                    return String.format("السائق %1$s تم إسناد المهمة اليه %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s took job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            case "DRIVER_CANCEL_JOB":
                if (arabic) {
                    return String.format("السائق %1$s قام بإلغاء المهمة %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s canceled job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            case "DRIVER_SOLVED_JOB":
                if (arabic) {
                    return String.format("السائق %1$s اكمل المهمة %2$s", event.getDriverNameAr(), event.getAssignmentNameAr());
                } else {
                    return String.format("Driver %1$s solved job %2$s", event.getDriverName(), event.getAssignmentName());
                }
            case "DEVICE_PLUGGED_IN":
                if (arabic) {
                    return String.format("تم تركيب الجهاز %1$s عن الأصل %2$s, اسم السائق %3$s, الموقع: %4$s", event.getUniqueId(), event.getVehicleNameAr(), event.getDriverNameAr(), event.getCoordinates());
                } else {
                    return String.format("Device plugged in, IMEI %1$s, Asset %2$s, Driver %3$s, Location: %4$s", event.getUniqueId(), event.getVehicleName(), event.getDriverName(), event.getCoordinates());
                }
            case "DEVICE_PLUGGED_OUT":
                if (arabic) {
                    return String.format("تم فصل الجهاز %1$s عن الأصل %2$s, اسم السائق %3$s, الموقع: %4$s", event.getUniqueId(), event.getVehicleNameAr(), event.getDriverNameAr(), event.getCoordinates());
                } else {
                    return String.format("Device plugged out, IMEI %1$s, Asset %2$s, Driver %3$s, Location: %4$s", event.getUniqueId(), event.getVehicleName(), event.getDriverName(), event.getCoordinates());
                }
            // Short harsh-event forms and the maintenance-state cases follow, copied from the
            // fleet method with the same per-language argument orders.
            case "HARSH_ACCELERATE":
                if (arabic) {
                    return String.format("تسارع مفاجئ %1$s, %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("Harsh Acceleration %1$s, %2$s", event.getDriverName(), event.getVehicleName());
                }
            case "HARSH_BRAKE":
                if (arabic) {
                    return String.format("توقف مفاجئ %1$s, %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("Harsh Braking %1$s, %2$s", event.getDriverName(), event.getVehicleName());
                }
            case "MAINTENANCE_SOON":
                if (arabic) {
                    return String.format("يلزم تغيير %1$s للمركبة %2$s قريباً", event.getMaintenanceTaskAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s has to change %2$s soon", event.getVehicleName(), event.getMaintenanceTask());
                }
            case "MAINTENANCE_OVERDUE":
                if (arabic) {
                    return String.format("صيانة %1$s للمركبة %2$s تخطت الوقت المحدد", event.getMaintenanceTaskAr(), event.getVehicleNameAr());
                } else {
                    return String.format("%1$s of the asset %2$s is Overdue", event.getMaintenanceTask(), event.getVehicleName());
                }
            case "MAINTENANCE_COMPLETED":
                if (arabic) {
                    return String.format("صيانة %1$s للمركبة %2$s مكتملة", event.getMaintenanceTaskAr(), event.getVehicleNameAr());
                } else {
                    return String.format("%1$s of the asset %2$s is Completed", event.getMaintenanceTask(), event.getVehicleName());
                }
            case "HARSH_BRAKING":
                if (arabic) {
                    return String.format("السائق %1$s مع الأصل %2$s كبح الفرامل بقسوة", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with the asset %2$s harshed the brake", event.getDriverName(), event.getVehicleName());
                }
            case "HARSH_TURNING":
                if (arabic) {
                    return String.format("السائق %1$s مع الأصل %2$s لف العجلة بقسوة", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The driver %1$s with the asset %2$s harshed turn", event.getDriverName(), event.getVehicleName());
                }
            case "STREET_OVERSPEED":
                if (arabic) {
                    return String.format("مخالفات تجاوز سرعة الطريق، اسم الأصل: %1$s، اسم السائق: %2$s، سرعة الطريق: %3$s، سرعة الأصل: %4$s", event.getVehicleNameAr(), event.getDriverNameAr(), event.getStreetMaxSpeed(), event.getSpeed());
                } else {
                    return String.format("Street Speed Violation, Asset: %1$s, Driver: %2$s, Street Max Speed: %3$s, Asset Speed: %4$s", event.getVehicleName(), event.getDriverName(), event.getStreetMaxSpeed(), event.getSpeed());
                }
            case "ZONE_OUTSIDE":
                if (arabic) {
                    // The right-to-left Arabic pattern again relies on explicit indexes, so the
                    // from and to times stay in their intended slots.
                    return String.format("%4$s إلى %3$s المدة: من ،%2$s :السائق ،%1$s :خارج النطاق الجغرافي، الأصل", event.getVehicleNameAr(), event.getDriverNameAr(), event.getFromTime(), event.getToTime());
                } else {
                    return String.format("Out of Zone, Asset: %1$s, Driver: %2$s, Limit: From %3$s to %4$s", event.getVehicleName(), event.getDriverName(), event.getFromTime(), event.getToTime());
                }
            case "VEHICLE_MOTION":
                if (arabic) {
                    return String.format("تم تحريك المركبه %1$s، إسم الأصل %2$s، إسم السائق %3$s، %4$s", event.getUniqueId(), event.getVehicleNameAr(), event.getDriverNameAr(), event.getCoordinates());
                } else {
                    return String.format("Asset Motion Event, IMEI %1$s, Asset %2$s, Driver %3$s, %4$s", event.getUniqueId(), event.getVehicleName(), event.getDriverName(), event.getCoordinates());
                }
            case "DEVICE_POWER_ON":
                if (arabic) {
                    return String.format("تركيب الجهاز %1$s، إسم الأصل %2$s، إسم السائق %3$s، %4$s", event.getUniqueId(), event.getVehicleNameAr(), event.getDriverNameAr(), event.getCoordinates());
                } else {
                    return String.format("Device Power On, IMEI %1$s, Asset %2$s, Driver %3$s, %4$s", event.getUniqueId(), event.getVehicleName(), event.getDriverName(), event.getCoordinates());
                }
            case "MAINTENANCE_CREATED":
                if (arabic) {
                    return String.format("الصيانة %1$s تم انشائها", event.getMaintenanceProfile());
                } else {
                    return String.format("A new maintenance %1$s has been created", event.getMaintenanceProfile());
                }
            case "MAINTENANCE_UPDATED":
                if (arabic) {
                    return String.format("الصيانة %1$s تم تعديلها", event.getMaintenanceProfile());
                } else {
                    return String.format("The maintenance %1$s has been edited", event.getMaintenanceProfile());
                }
            case "MAINTENANCE_DELETED":
                if (arabic) {
                    return String.format("الصيانة %1$s تم حذفها", event.getMaintenanceProfile());
                } else {
                    return String.format("The maintenance %1$s has been deleted", event.getMaintenanceProfile());
                }
            case "DRIVER_ASSIGNED":
                if (arabic) {
                    // From here the platform administration codes follow, in a different order
                    // than in getPlatformEventInformation. The order has no effect, because each
                    // String case is matched by equality.
                    return String.format("تم إنشاء التعيين %1$s - %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("An assignment %1$s - %2$s has been created", event.getDriverName(), event.getVehicleName());
                }
            case "DRIVER_UNASSIGNED":
                if (arabic) {
                    return String.format("تم إلغاء التعيين %1$s - %2$s", event.getDriverNameAr(), event.getVehicleNameAr());
                } else {
                    return String.format("The assignment %1$s - %2$s has been canceled", event.getDriverName(), event.getVehicleName());
                }
            case "ADD_DRIVER":
                if (arabic) {
                    // The Arabic branch is a fixed sentence without the driver name, as in the
                    // platform method, so it works with a null event.
                    return "تم إضافة سائق جديد";
                } else {
                    return String.format("A new driver %1$s has been added", event.getDriverName());
                }
            case "DELETE_DRIVER":
                if (arabic) {
                    return "تم حذف السائق";
                } else {
                    return String.format("The driver %1$s has been deleted", event.getDriverName());
                }
            case "UPDATE_DRIVER":
                if (arabic) {
                    return "تم تعديل معلومات السائق";
                } else {
                    return String.format("The driver %1$s information has been edited", event.getDriverName());
                }
            case "ADD_ASSET":
                if (arabic) {
                    return "تم إضافة مركبة جديدة";
                } else {
                    return String.format("A new asset %1$s has been added", event.getVehicleName());
                }
            case "DELETE_ASSET":
                if (arabic) {
                    return "تم حذف الأصل";
                } else {
                    return String.format("The asset %1$s has been deleted", event.getVehicleName());
                }
            case "UPDATE_ASSET":
                if (arabic) {
                    return "تم تعديل معلومات الأصل";
                } else {
                    return String.format("The asset %1$s information has been edited", event.getVehicleName());
                }
            case "ADD_ASSIGNMENT":
                if (arabic) {
                    // The assignment cases read no event field in either branch.
                    return "تم إضافة مهمة";
                } else {
                    return "An assignment has been created";
                }
            case "DELETE_ASSIGNMENT":
                if (arabic) {
                    return "تم إلغاء مهمة";
                } else {
                    return "The assignment has been canceled";
                }
            case "UPDATE_ASSIGNMENT":
                if (arabic) {
                    return "تم تعديل مهمة";
                } else {
                    return "The assignment has been edited";
                }
            case "ADD_GEOFENCE":
                if (arabic) {
                    return "تم إضافة حد جغرافي";
                } else {
                    return String.format("A new geofence %1$s has been created", event.getGeofenceName());
                }
            case "DELETE_GEOFENCE":
                if (arabic) {
                    return "تم حذف حد جغرافي";
                } else {
                    return String.format("The geofence %1$s has been deleted", event.getGeofenceName());
                }
            case "UPDATE_GEOFENCE":
                if (arabic) {
                    return "تم تعديل حد جغرافي";
                } else {
                    return String.format("The geofence %1$s has been edited", event.getGeofenceName());
                }
            case "MAINTENANCE":
                if (arabic) {
                    // Vehicle-only maintenance text, the same as the fleet method's MAINTENANCE
                    // case. It is placed last, but the position does not affect matching.
                    return String.format("يجب تغيير اسم الصيانة للمركبة %1$s", event.getVehicleNameAr());
                } else {
                    return String.format("The asset %1$s maintenanceName should be changed", event.getVehicleName());
                }
            default:
                // Unknown codes return an empty string, the same fallback as the other information
                // methods.
                return "";

        }
    }

    /**
     * Maps numeric status codes "1" to "6" to resource titles. Every result starts with one space,
     * including the fallback, so appending it after other text always leaves one separating space.
     * For example, "4" returns " " followed by the long_stopped text. "0", "7", "01" and "" all
     * return " NA", and null throws NullPointerException.
     */
    public String getVehicleStatus(String statusCode) {
        switch (statusCode) {
            case "1":
                return " " + mContext.getResources().getString(R.string.moving);
            case "2":
                return " " + mContext.getResources().getString(R.string.stopped);
            case "3":
                return " " + mContext.getResources().getString(R.string.idle);
            case "4":
                return " " + mContext.getResources().getString(R.string.long_stopped);
            case "5":
                return " " + mContext.getResources().getString(R.string.inactive);
            case "6":
                return " " + mContext.getResources().getString(R.string.no_communications);
            // The fallback is a literal, not a resource, so it stays " NA" whatever the Context's
            // language, unlike the six translated results above.
            default:
                return " NA";
        }
    }
}
