/*
 * Maps the current device's model name to a fixed array of integer parameters, and turns such
 * arrays into space-separated key=value config strings and back. Two static tables are filled once
 * at class load. One holds a 13-value array per model; the other holds a one-value array per model
 * for the Bluetooth path. Both are looked up by the key that getModelName builds. diffFromDefault
 * writes only the indices that differ from defaultParams, and buildParams reads such a string back
 * over a copy of defaultParams through parseParams and the paramNames key list. resolveConfig
 * picks between these by the channel type reported by Controler. All state is static, and the
 * static initializers run in source order before any method can be called.
 */
package com.mf.mpos.codes;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DeviceProfile {
   /**
    * Tag passed to Log.w when resolveConfig builds or replaces a config string; no other method
    * here logs.
    */
   private static String logTag = "ModelConnectInfo";
   // Per-model parameter sets; index meanings are given by paramNames
   static Map<String, int[]> modelParams = new HashMap<>();
   /**
    * Maps a model name to a one-element array. resolveConfig reads index 0 through describeMacType
    * as the type value, and getBluetoothParams returns the whole array. It is filled by
    * initBluetoothModels from the first static block, so the map must already exist when that call
    * runs.
    */
   static Map<String, int[]> bluetoothModelParams;
   /**
    * Length of the array buildParams returns. buildParams copies all 13 entries of defaultParams
    * and may write any of the 13 paramNames indices. A value below 13 therefore makes it throw an
    * IndexOutOfBoundsException, and a value above 13 leaves the extra slots at zero.
    */
   public static int paramLength = 13;
   /**
    * Baseline array. getModelParams returns this very array for models not in the table, and
    * diffFromDefault compares against it index by index. The final keyword fixes only the
    * reference, so writing into its elements would change both the fallback and what counts as a
    * difference.
    */
   public static final int[] defaultParams = new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Config key for each parameter index, set in the last static block. buildParams walks it by
    * index, so its length must not exceed the array it fills. Indices 5, 11 and 12 have empty
    * names, so buildParams leaves them at their defaults even when diffFromDefault has written
    * termtype or sendmode for them.
    */
   static String[] paramNames;
   public static boolean enabled;

   static {
      // The map is created here, not at its declaration, so that it exists before
      // initBluetoothModels writes into it on the next lines. modelParams is already set by its
      // field initializer, which runs first because it appears earlier in the class.
      bluetoothModelParams = new HashMap<>();
      enabled = true;
      initBluetoothModels();
      // Every array here has 13 entries, matching paramLength and paramNames. Keys are upper case
      // because getModelName upper-cases Build.MODEL before the lookup. When a key is put more
      // than once in this block, HashMap keeps only the last array, so the entry furthest down is
      // the one that getModelParams and resolveConfig see.
      modelParams.put("SM-A3000", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-A5000", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-A5009", new int[]{1, 300, 100, 400, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-A7000", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-A7009", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9295", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-I939I", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9502", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9508", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9507V", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      // Repeats a key put just above with the same array, so the map still holds one entry for it;
      // a later put further down replaces that entry again.
      modelParams.put("GT-I9508", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-I959", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SPH-L720", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G3518", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G3556D", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G5306W", new int[]{1, 300, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G7106", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G7108V", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G7508Q", new int[]{1, 300, 100, 400, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G8508S", new int[]{1, 500, 100, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G9006V", new int[]{1, 300, 500, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G9009W", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-N7108D", new int[]{0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("SCH-N719", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N7506V", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N7508V", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N7509V", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N9106W", new int[]{0, 300, 500, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N9150", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N9109W", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N916S", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-I959", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G3589W", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G5108", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-P709", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-P709E", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-P729", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-S5368", new int[]{0, 500, 100, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-S5830I", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-S6812C", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      // This key was put earlier with a different array. This later put replaces it, so lookups
      // get 0 at index 0 and 500 at indices 1 to 3.
      modelParams.put("SM-N7508V", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("X909T", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("PE-UL00", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GN9006", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HM 1SW", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9208", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9158V", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("U9200", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I8552", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-G9009D", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("M030", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("M032", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("2014812", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      // Index 1 is written as given; diffFromDefault reports it as sendleading=3000, and
      // buildParams reads that value back unchanged.
      modelParams.put("2014811", new int[]{1, 3000, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("2014813", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("MI-ONE C1", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("MI 4W", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC 802D", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC M8T", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC M8SW", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC M9W", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D626T", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC_AMAZE_4G", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("0PCV1", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC ONE MINI", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI MT1-U06", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI B199", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI SC-CL00", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("H30-C00", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("G620-L75", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("G620S-UL00", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("G621-TL00M", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI G716-L070", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI C8816", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("C8817D", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI T8950N", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("T9200", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI Y535D-C00", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G9009D", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("M463C", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G900F", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y29L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO X5MAX L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y23L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("TCL P520L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("TCL-J929L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("TCL P689L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("TCL M2L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH TOU CH 1", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LG-H959", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LG-D802", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LG-N959", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC 820US", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("R6007", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D816V", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D820MT", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D826W", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9200", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D826T", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D626W", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G900F", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 5952", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("S55U", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D820US", new int[]{0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("HS-X5T", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("G621-TL00", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D816T", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("NEXUS 4", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D816D", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("R830S", new int[]{0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO S11T", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE Q705U", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("LG-F160K", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y22", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO S3", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y13", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO X3F", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO X5V", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO Z2", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO K920", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO X2-CU", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("R809T", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("N958ST", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO S7T", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO S7", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO S11T", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO S860E", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      // Third put of the same key with the same array; the map holds a single entry for it and the
      // count in describeSizes does not grow.
      modelParams.put("VIVO S11T", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH W719", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH U8", new int[]{1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH NJ1", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH S757", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("TCL-S850L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y13IL", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9500", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("TCL P308L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO X5PRO D", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH W806+", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH TOU CH3", new int[]{1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH TOU CH 2", new int[]{1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH TOU CH 5", new int[]{1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH TOU CH 1S", new int[]{1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO A580", new int[]{0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO A560", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO S686", new int[]{0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO S850E", new int[]{0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
      modelParams.put("LNV-LENOVO A380E", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE GRAND S", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 5892", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE Q505T", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 8675-FHD", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("A862W", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE Q301C", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-E7000", new int[]{0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE U930HD", new int[]{0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 7269", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("NX40X", new int[]{1, 100, 200, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 8713", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      // diffFromDefault turns this array into sendleading=50 nsendpacksize=32 followed by a space,
      // since only indices 1 and 9 differ from defaultParams.
      modelParams.put("ZTE N909", new int[]{0, 50, 100, 200, 1, 0, 0, 0, 0, 32, 0, 0, 0});
      modelParams.put("A31C", new int[]{0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE Q508U", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D826D", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("N5207", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE G719C", new int[]{0, 300, 100, 200, 4, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("U9500", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G9008W", new int[]{1, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("NOKIA_X", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO K50-T5", new int[]{0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("V931", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("SCH-I889", new int[]{1, 300, 100, 200, 3, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("LA2-F", new int[]{1, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO X2-TO", new int[]{0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("ZTE Q802T", new int[]{1, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO K30-T", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ASUS_T00G", new int[]{0, 500, 500, 500, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("MI 1S", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI C8825D", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9168I", new int[]{0, 500, 500, 500, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE Q5-T", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("W970", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC INCREDIBLE S", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC SENSATION XE WITH BEATS AUDIO Z715E", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      // Replaces the array put for this key earlier, so lookups now get 100 at index 1 and 2 at
      // index 7 instead of the earlier values.
      modelParams.put("GT-I9507V", new int[]{0, 100, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9308", new int[]{0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-I939D", new int[]{0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-I699", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCH-I939", new int[]{0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI G510-0010", new int[]{0, 50, 100, 200, 1, 0, 0, 0, 0, 32, 0, 0, 0});
      modelParams.put("HUAWEI Y320-C00", new int[]{0, 50, 100, 200, 1, 0, 0, 3, 0, 16, 0, 0, 0});
      modelParams.put("HUAWEI Y321-C00", new int[]{0, 50, 100, 200, 1, 0, 0, 3, 0, 16, 0, 0, 0});
      modelParams.put("8190", new int[]{0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("8150D", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 8705", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("8085N", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("8720", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("8085", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD8720Q", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("8195", new int[]{0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("R2010", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("3005", new int[]{0, 500, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("3000", new int[]{0, 500, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("3000", new int[]{0, 500, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("HTC D820U", new int[]{1, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("HTC D626D", new int[]{1, 100, 500, 200, 2, 0, 0, 3, 0, 0, 0, 0, 0});
      modelParams.put("HTC D816W", new int[]{1, 300, 100, 200, 3, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("VIVO X710L", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("LNV-LENOVO A630E", new int[]{0, 40, 10, 200, 1, 0, 0, 0, 0, 16, 0, 0, 0});
      modelParams.put("ZTE N900", new int[]{0, 50, 100, 200, 1, 0, 0, 0, 0, 32, 0, 0, 0});
      modelParams.put("ZTE N799D", new int[]{0, 100, 100, 200, 1, 0, 80, 0, 0, 32, 0, 0, 0});
      modelParams.put("K-TOUCH S5", new int[]{0, 50, 300, 200, 1, 0, 0, 3, 0, 16, 0, 0, 0});
      modelParams.put("E9220", new int[]{0, 300, 100, 200, 2, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("100B", new int[]{0, 50, 100, 500, 1, 0, 0, 2, 0, 16, 0, 0, 0});
      modelParams.put("HUAWEI C8813", new int[]{0, 50, 10, 200, 1, 0, 0, 0, 0, 16, 0, 0, 0});
      modelParams.put("LENOVO K910E", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9505", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("SPH-L900", new int[]{0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y18L", new int[]{0, 300, 100, 200, 1, 0, 80, 1, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI U8825-1", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-S7568", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("ASUS_Z00ADB", new int[]{1, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC 8088", new int[]{1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N9100", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("MI 4LTE", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 8675-A", new int[]{1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO S850T", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HM 1SC", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G5108Q", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N9006", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N9002", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("OPPO R7", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("HM 1S", new int[]{1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("MI 3", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      // Replaces the earlier entry for this key. The resolved audio config becomes setBpsBase=1
      // sendleading=500 sendleading2=500 leadingnumber=500 audioSource=6 with a trailing space.
      modelParams.put("SM-G9009W", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("SM-N9108V", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-N910X", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-A700X", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-J5008", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-A3009", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-A500X", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G5308W", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y27", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCL-AL00", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("CHE1-CL10", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO X3T", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("MI 4C", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("REDMI NOTE 2", new int[]{1, 300, 100, 200, 4, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("VIVO X5MAX V", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y13L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 7620L-W00", new int[]{1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 6, 0, 0});
      modelParams.put("SM-G9006W", new int[]{1, 500, 500, 500, 2, 0, 0, 0, 0, 0, 6, 0, 0});
      // Later put for a key already present; index 0 becomes 0 and index 7 becomes 2 for this
      // model.
      modelParams.put("SCH-N719", new int[]{0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("SM-N9009", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-E7009", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("GALAXY NEXUS", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      // Index 8 is set here, which diffFromDefault writes as npacklen=16. The same key also has
      // its own entry in the Bluetooth table, so each channel reads a separate array for this
      // model.
      modelParams.put("HUAWEI C8813Q", new int[]{1, 50, 100, 200, 1, 0, 0, 0, 16, 16, 0, 0, 0});
      modelParams.put("CHE1-CL20", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI G630-U00", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI G615-U10", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-S7278", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 8690", new int[]{1, 500, 500, 500, 2, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 8675-W00", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("NX50X", new int[]{0, 500, 500, 500, 1, 0, 0, 4, 0, 0, 0, 0, 0});
      modelParams.put("ZTE G720T", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE U5S", new int[]{0, 300, 100, 200, 1, 0, 0, 4, 0, 0, 0, 0, 0});
      modelParams.put("ZTE N5", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC D616W", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC M8E", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("HTC M8ET", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("HTC D820TS", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC SENSATION XE WITH BEATS AUDIO Z715E", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO K910", new int[]{0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO X5MAX V", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("N5117", new int[]{0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("R2017", new int[]{0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("NX505J", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO S856", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LG-P920", new int[]{1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("LG-F200K", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LG-F180L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ELECTRIFY M", new int[]{0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
      // Index 11 is set here. diffFromDefault reports it as sendmode=1, but buildParams does not
      // read it back because paramNames has an empty name at that index.
      modelParams.put("X9077", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
      modelParams.put("X9007", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
      modelParams.put("ZTE Q7", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE G702C", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y927", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("R7007", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("C8816D", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GT-I9300", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("SM-G9200", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
      modelParams.put("K-TOUCH L820C", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("HUAWEI G616-076", new int[]{0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y11", new int[]{0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
      modelParams.put("R8007", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SM-G3608", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI G730-L075", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("ZTE V975", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("K-TOUCH L930I", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO X2PT5", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("LENOVO K910E", new int[]{0, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 0, 0});
      modelParams.put("L823", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("GN9000L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("GN709L", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD8750", new int[]{0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("ZTE Q7", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("MI 2SC", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("NX510J", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("SCL-TL00H", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HTC M8ST", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("SM-G9008V", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI Y523-L176", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("MX4", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
      modelParams.put("HTC 9088", new int[]{0, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 1, 0});
      modelParams.put("HTC D626W", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("HTC D816E", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      // Last of three puts for this key, so this array, with index 7 set to 2, is what lookups
      // return.
      modelParams.put("GT-I9508", new int[]{0, 500, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 7269", new int[]{0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("COOLPAD 7060", new int[]{1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 6, 0, 0});
      modelParams.put("GT-I8268", new int[]{1, 500, 500, 500, 3, 0, 0, 2, 0, 0, 0, 0, 0});
      modelParams.put("HTC D610T", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("NX508J", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("VIVO Y923", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("COOLPAD 8971", new int[]{1, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 0, 0});
      modelParams.put("NX", new int[]{1, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 0, 0});
      modelParams.put("M51W", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("HUAWEI Y523-L176", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI Y523-L176", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      // Replaces the entry put for this key a few lines above, so index 0 ends up 0 rather than 1.
      modelParams.put("NX", new int[]{0, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 0, 0});
      modelParams.put("M51W", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("HTC M8SD", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
      modelParams.put("VIVO Y627", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI G660-L075", new int[]{1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI G630-T00", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI G606-T00", new int[]{0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
      modelParams.put("VIVO Y51A", new int[]{1, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
      modelParams.put("HUAWEI C8817E", new int[]{1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
   }

   /**
    * Puts one-element arrays keyed by upper-case model name into bluetoothModelParams. It only
    * puts, so calling it again rewrites the same entries and leaves the size unchanged. It needs
    * the map to have been created first, which the static block does just before calling it.
    */
   public static void initBluetoothModels() {
      bluetoothModelParams.put("LENOVO S920", new int[]{1});
      bluetoothModelParams.put("LENOVO A670T", new int[]{1});
      bluetoothModelParams.put("VIVO S7T", new int[]{1});
      bluetoothModelParams.put("VIVO S9", new int[]{1});
      bluetoothModelParams.put("HS-T928", new int[]{1});
      bluetoothModelParams.put("U707T", new int[]{1});
      bluetoothModelParams.put("TCL S960", new int[]{1});
      bluetoothModelParams.put("LENOVO P770", new int[]{1});
      bluetoothModelParams.put("LENOVO A830", new int[]{1});
      bluetoothModelParams.put("COOLPAD 7295+", new int[]{1});
      bluetoothModelParams.put("LENOVO A766", new int[]{1});
      bluetoothModelParams.put("ZTE A880", new int[]{1});
      bluetoothModelParams.put("8190Q", new int[]{1});
      bluetoothModelParams.put("PIONEER S90W", new int[]{1});
      bluetoothModelParams.put("ZTE V967S", new int[]{1});
      bluetoothModelParams.put("VIVO Y17T", new int[]{1});
      bluetoothModelParams.put("DOOV D360", new int[]{1});
      bluetoothModelParams.put("HT-I860", new int[]{1});
      bluetoothModelParams.put("H45", new int[]{1});
      bluetoothModelParams.put("MC002", new int[]{1});
      bluetoothModelParams.put("E6", new int[]{1});
      bluetoothModelParams.put("E3", new int[]{1});
      // The only entry whose value is not 1; for this model describeMacType writes type=2.
      bluetoothModelParams.put("HUAWEI C8813Q", new int[]{2});
   }

   /**
    * Summary text of both table sizes for logging. Repeated keys collapse into one entry each, so
    * the first count is lower than the number of put calls in the static block.
    */
   public static String describeSizes() {
      return " dic.size()=" + modelParams.size() + " dicblue.size()=" + bluetoothModelParams.size();
   }

   /**
    * For an unlisted model it returns a new one-element array holding 0, so callers always get at
    * least one element. For a listed model it returns the array stored in the map itself, so
    * writing into it changes later lookups.
    */
   public static int[] getBluetoothParams() {
      String model = getModelName();
      return bluetoothModelParams.containsKey(model) ? bluetoothModelParams.get(model) : new int[1];
   }

   /**
    * Builds the lookup key for both tables: Build.MODEL in upper case. When that reads UNKNOWN,
    * Build.ID in upper case is appended directly after it. For example, a model of unknown with an
    * ID of ab1 gives UNKNOWNAB1, which is not a key in either table, so such a device falls back
    * to defaults.
    */
   public static String getModelName() {
      String inf = Build.MODEL.toUpperCase();
      // The check runs after upper-casing, so unknown, Unknown and UNKNOWN all take this branch;
      // no separator is placed before the ID.
      if (inf.equals("UNKNOWN")) {
         inf = inf + Build.ID.toUpperCase();
      }

      return inf;
   }

   /**
    * Writes every element followed by one space, so {1, 300} becomes 1 300 with a trailing space
    * and an empty array gives an empty string. A null array throws NullPointerException at
    * params.length.
    */
   public static String formatParams(int[] params) {
      String s = "";

      for(int i = 0; i < params.length; ++i) {
         s = s + params[i] + " ";
      }

      return s;
   }

   /**
    * Same format as the one-argument version but stops after count elements. count must not exceed
    * params.length or ArrayIndexOutOfBoundsException is thrown; zero or a negative count returns
    * an empty string.
    */
   public static String formatParams(int[] params, int count) {
      String s = "";

      for(int i = 0; i < count; ++i) {
         s = s + params[i] + " ";
      }

      return s;
   }

   /**
    * Delegates to the one-argument formatParams, so every element is written, including those that
    * paramNames leaves unnamed.
    */
   public static String formatAllParams(int[] params) {
      return formatParams(params);
   }

   /**
    * Builds the key=value string that buildParams reads back, writing only indices 0 to 11 whose
    * value differs from defaultParams, each followed by a space. An array equal to the defaults
    * yields an empty string, and params needs at least 12 elements. For {1, 500, 500, 500, 1, 0,
    * ...} the first four indices differ, giving setBpsBase=1 sendleading=500 sendleading2=500
    * leadingnumber=500 with a trailing space.
    */
   public static String diffFromDefault(int[] params) {
      String s = "";
      // Each key written here equals the paramNames entry at the same index, except at indices 5
      // and 11, so buildParams restores these values by name.
      if (params[0] != defaultParams[0]) {
         s = s + "setBpsBase=" + params[0] + " ";
      }

      if (params[1] != defaultParams[1]) {
         s = s + "sendleading=" + params[1] + " ";
      }

      if (params[2] != defaultParams[2]) {
         s = s + "sendleading2=" + params[2] + " ";
      }

      if (params[3] != defaultParams[3]) {
         s = s + "leadingnumber=" + params[3] + " ";
      }

      if (params[4] != defaultParams[4]) {
         s = s + "dflag0=" + params[4] + " ";
      }

      // termtype has no matching name in paramNames (that slot is empty), so buildParams ignores
      // this pair when the string is read back.
      if (params[5] != defaultParams[5]) {
         s = s + "termtype=" + params[5] + " ";
      }

      if (params[6] != defaultParams[6]) {
         s = s + "nMaxVolume=" + params[6] + " ";
      }

      if (params[7] != defaultParams[7]) {
         s = s + "nfudu=" + params[7] + " ";
      }

      if (params[8] != defaultParams[8]) {
         s = s + "npacklen=" + params[8] + " ";
      }

      if (params[9] != defaultParams[9]) {
         s = s + "nsendpacksize=" + params[9] + " ";
      }

      // Several table entries hold 6 at this index, so those models get audioSource=6 in their
      // resolved audio config.
      if (params[10] != defaultParams[10]) {
         s = s + "audioSource=" + params[10] + " ";
      }

      // Like termtype, sendmode is written out but has no matching name in paramNames, so
      // buildParams leaves index 11 at its default.
      if (params[11] != defaultParams[11]) {
         s = s + "sendmode=" + params[11] + " ";
      }

      return s;
   }

   /**
    * Places the caller's whole config string after mac=, then adds type from index 0 of params
    * when a table entry was found. With config empty and params {2}, the result is mac= type=2
    * with a trailing space; with params null, it is mac= and a space. A non-null params must have
    * at least one element.
    */
   public static String describeMacType(String mac, int[] params) {
      String s = "mac=" + mac + " ";
      if (params != null) {
         s = s + "type=" + params[0] + " ";
      }

      return s;
   }

   /**
    * Returns the table array for the current model or, when the model is absent, defaultParams
    * itself. Neither is copied, so writing into the result changes what later calls see.
    */
   public static int[] getModelParams() {
      String model = getModelName();
      return modelParams.containsKey(model) ? modelParams.get(model) : defaultParams;
   }

   /**
    * Unlike getModelParams, returns null for an unlisted model instead of falling back to
    * defaults, which lets a caller tell a listed model from one using defaults. The result depends
    * only on the current model name.
    */
   public static int[] findModelParams(String config) {
      String model = getModelName();
      return modelParams.containsKey(model) ? modelParams.get(model) : null;
   }

   /**
    * Uses getModelParams, so an unlisted model contributes an empty difference, and appends
    * audiosave=1 when save is true. For an unlisted model with save true, the result is just
    * audiosave=1 and a space. audiosave is not in paramNames, so buildParams ignores it.
    */
   public static String describeConfig(boolean save) {
      int[] values = getModelParams();
      String s = diffFromDefault(values);
      if (save) {
         s = s + "audiosave=1 ";
      }

      return s;
   }

   // Fills in model-specific settings when the caller passed none for the current channel
   public static String resolveConfig(String config) {
      // The audio branch runs only for an empty config. config must be non-null on the audio
      // channel because length() is called on it. For a listed model the result is diffFromDefault
      // of its entry. For an unlisted model, or a listed one equal to the defaults, s stays the
      // empty input and nothing is logged.
      String s;
      if (Controler.getConnectionType() == ProtocolCodes.ChannelType.AUDIO && config.length() == 0) {
         String deviceName = getModelName();
         s = config;
         // A direct containsKey check, so an unlisted model keeps the caller's empty string rather
         // than falling back to defaultParams.
         if (modelParams.containsKey(deviceName)) {
            s = diffFromDefault(modelParams.get(deviceName));
         }

         // Logs only when the table changed the config, that is when the model's entry differs
         // from defaultParams somewhere in indices 0 to 11.
         if (s.compareTo(config) != 0) {
            Log.w(logTag, deviceName + "->" + s);
         }

         return s;
      } else {
         // Reached for a non-empty config on any channel, or an empty one on a non-audio channel.
         // On Bluetooth, a config that already carries a mac key is returned as given. Otherwise
         // the whole input goes after mac=, so an empty config for an unlisted model becomes mac=
         // and a space. A null config gives mac=null, since parseParams accepts null.
         if (Controler.getConnectionType() == ProtocolCodes.ChannelType.BLUETOOTH && !parseParams(config).containsKey("mac")) {
            String deviceName = getModelName();
            int[] params = null;
            // An unlisted model leaves params null, so describeMacType adds no type field.
            if (bluetoothModelParams.containsKey(deviceName)) {
               params = bluetoothModelParams.get(deviceName);
            }

            String s2 = describeMacType(config, params);
            // Unlike the audio branch, this logs on every call that reaches it, even when no table
            // entry was found.
            Log.w(logTag, deviceName + "->" + s2);
            return s2;
         } else {
            // Covers any other channel, Bluetooth with a mac already present, and audio with a
            // non-empty config: the caller's string is used unchanged.
            return config;
         }
      }
   }

   // Parses space-separated key=value pairs
   public static Map<String, String> parseParams(String config) {
      // Splitting on a single space turns runs of spaces into empty tokens. Those tokens, ones
      // without =, ones with two or more =, and ones ending in = (split drops the trailing empty
      // part) all have a length other than 2 and are skipped. For example, a=1 followed by two
      // spaces, then b=2 c= d=x=y, gives {a=1, b=2}. Null or empty input gives an empty map.
      Map<String, String> map = new HashMap<>();
      if (config != null && config.length() > 0) {
         String[] codePairs = config.split(" ");

         for (String dc : codePairs) {
            String[] pair = dc.split("=");
            if (pair.length == 2) {
               // Keys are kept exactly as written, and a token starting with = is stored under an
               // empty key. Values are trimmed, and a repeated key keeps its last value.
               map.put(pair[0], pair[1].trim());
            }
         }
      }

      return map;
   }

   /**
    * Starts from a copy of defaultParams so the shared array is not written. Then, for each named
    * index present in the parsed map, it replaces the value with Integer.parseInt of the config
    * value, which throws NumberFormatException for non-numeric text. For sendleading=50
    * nsendpacksize=32 the result is {0, 50, 100, 200, 1, 0, 0, 0, 0, 32, 0, 0, 0}. Keys not in
    * paramNames, such as mac or audiosave, are ignored.
    */
   public static int[] buildParams(String config) {
      int[] defaults = new int[paramLength];
      // Copies every defaultParams entry, so paramLength must be at least defaultParams.length or
      // arraycopy throws.
      System.arraycopy(defaultParams, 0, defaults, 0, defaultParams.length);
      Map<String, String> codes = parseParams(config);

      for(int i = 0; i < paramNames.length; ++i) {
         // The length check skips the empty names at indices 5, 11 and 12. Without it, a token
         // starting with =, which parseParams stores under the empty key, would overwrite those
         // indices.
         if (paramNames[i].length() > 0 && codes.containsKey(paramNames[i])) {
            defaults[i] = Integer.parseInt(codes.get(paramNames[i]));
         }
      }

      return defaults;
   }

   static {
      // Config keys by parameter index; empty entries cannot be set from a config string
      paramNames = new String[]{"setBpsBase", "sendleading", "sendleading2", "leadingnumber", "dflag0", "", "nMaxVolume", "nfudu", "npacklen", "nsendpacksize", "audioSource", "", ""};
   }
}
