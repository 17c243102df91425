// Stand-in for the host platform's API: multilingual texts, here the given text itself.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadResFormat(String text, String resId, String project, Object... args) {
        for (int i = 0; i < args.length; i++) {
            text = text.replace("%" + (i + 1), String.valueOf(args[i]));
        }
        return text;
    }
}
