/*
 * Static helpers for gameplay math: degree-based sine and cosine read from one-degree lookup
 * tables, angle normalization, interpolation and range mapping, distances, and stepping a value
 * toward a target. It also keeps two parallel arrays of registered strings and their hashes, which
 * grow one slot per registration through the array-growing helpers. A hit test checks a point
 * against a Spine skeleton's bounding boxes. Both string arrays start null, so clearStringTable
 * must run before the first registerString.
 */
package com.taltavik.gameplay;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.graphics.SpriteSheet2;

public class MathUtils
{
    /**
     * Each table has 91 entries, one per whole degree from 0 to 90 inclusive. Lookups truncate the
     * fraction, so 45.9 degrees reads entry 45.
     */
    static float[] sinTable=new float[91];
    static float[] cosTable=new float[91];
    static float[] tanTable=new float[91];
    static
    {
        //build the trig tables up to 90 degrees
        for(int i=0;i<=90;i++)
        {
            sinTable[i]=(float)Math.sin(i * Math.PI/180.0);
            cosTable[i]=(float)Math.cos(i * Math.PI/180.0);
            tanTable[i]=(float)Math.tan(i * Math.PI/180.0);
        }
    }

    private static String stringTable[];
    private static int stringHashes[];

    /**
     * Resets both parallel arrays to empty ones. registerString needs non-null arrays because
     * growing them reads their length.
     */
    public static void clearStringTable()
    {

        stringTable=null;
        stringHashes=null;

        stringTable=new String[0];
        stringHashes=new int[0];
    }
    /**
     * Maps in from [inMin, inMax] onto [outMin, outMax] linearly, with no clamping; note that the
     * parameters are interleaved. Example: inMin 0, outMin 10, in 5, inMax 10, outMax 20 gives 10
     * + 5*10/10 = 15.
     */
    public static float mapRange(float inMin, float outMin, float in, float inMax, float outMax)
    {
        float f = 0;
        float denominatorMax=inMax;

        //nudge the divisor when the input range is empty
        if(inMax-inMin==0)
            denominatorMax=Math.nextUp(inMin+0.0000000000001f);

        // For an empty input range the nudged divisor lies at least one float step above inMin, so
        // the division below never divides by zero.
        f+=outMin;
        f+=(in-inMin)*(outMax-outMin)/(denominatorMax-inMin);

        return f;
    }
    /**
     * Uses only the x and y of each Vector3.
     */
    public static float squaredDistance(Vector3 s1, Vector3 s2)
    {
        return squaredDistance(s1.x, s1.y, s2.x, s2.y);
    }

    /**
     * Leaves out the square root, so compare the result against a squared radius.
     */
    public static float squaredDistance(float x1, float y1, float x2, float y2)
    {
        return ((x1-x2)*(x1-x2)) + ((y1-y2)*(y1-y2));
    }
    /**
     * Returns a new, longer copy whose added slots are null. amount must not be negative, because
     * the copy always takes all input.length elements and would overrun a shorter array.
     */
    public static String[] growStringArray(String input[], int amount)
    {
        String[] output;

        output=new String[input.length+amount];

        System.arraycopy(input, 0, output, 0, input.length);

        return output;
    }
    public static Object[] growObjectArray(Object input[], int amount)
    {
        Object[] output;

        output=new Object[input.length+amount];

        System.arraycopy(input, 0, output, 0, input.length);

        return output;
    }

    /**
     * Copies row references only, so the result shares rows with input and the added rows are
     * null.
     */
    public static int[][] growIntArray2D(int input[][], int amount)
    {
        int[][] output;

        output=new int[input.length+amount][];

        System.arraycopy(input, 0, output, 0, input.length);

        return output;
    }

    public static int[] growIntArray(int input[], int amount)
    {
        int[] output;

        output=new int[input.length+amount];

        System.arraycopy(input, 0, output, 0, input.length);

        return output;
    }

    public static SpriteSheet2[][] growVectorArray2D(SpriteSheet2[][] input, int amount)
    {
        SpriteSheet2[][] output;

        output=new SpriteSheet2[input.length+amount][];

        System.arraycopy(input, 0, output, 0, input.length);

        return output;
    }

    public static boolean containsInt(int haystack[], int needle)
    {
        boolean contains=false;

        for(int i=0;i<haystack.length;i++)
        {
            if(haystack[i]==needle)
            {
                contains=true;
                break;
            }
        }

        return contains;
    }
    public static float lerp(float v0, float v1, float t) {
        return v0+t*(v1-v0);
    }
    /**
     * Past 90 degrees it uses sin(a) = cos(a-90), and cosDegrees folds back with cos(b) =
     * -sin(b-90), so the pair recurses down to one table read. Example: sinDegrees(200) calls
     * cosDegrees(110), which returns -sinDegrees(20), that is -sinTable[20].
     */
    public static float sinDegrees(float a)
    {
        a=normalizeAngle(a);

        if(a>90)
            return cosDegrees(a-90);

        return sinTable[(int)a];
    }
    public static float cosDegrees(float a)
    {
        a=normalizeAngle(a);

        if(a>90)
            return -sinDegrees(a-90);

        return cosTable[(int)a];
    }
    public static int manhattanDistance(Vector3 s1, Vector3 s2) {
        return (int) (Math.abs(s1.x - s2.x) + Math.abs(s1.y - s2.y));
    }

    /**
     * Brings a into [0, 360). Example: 725 becomes 5. For -30, 360*(int)1.083 = 360 is added,
     * giving 330. For -360, 720 is added, reaching 360, which the final check turns into 0.
     */
    public static float normalizeAngle(float a)
    {
        if(a>=360)
            a-=360*(int)(a / 360.0f);

        if(a<0)
        {
            a+=360*(int)(1.0f+(-a/360.0f));
            if(a==360)a=0;
        }

        return a;
    }


    public static int intDifference(float x, float y)
    {
        return (int) Math.abs(x-y);
    }

    /**
     * Stores s2 and its hash at the same index of the two arrays and returns the hash. Duplicates
     * are appended again, and each call copies both arrays.
     */
    public static int registerString(String s2)
    {
        int hash= Dialog2.hash(s2);
        stringTable=growStringArray(stringTable, 1);
        stringTable[stringTable.length-1]=s2;
        stringHashes=growIntArray(stringHashes, 1);
        stringHashes[stringHashes.length-1]=hash;

        return hash;
    }

    /**
     * Example: current 4, target 5, maxDelta 2 steps to 6, which is then clamped back to 5.
     */
    public static float moveTowards(float current, float target, float maxDelta) {
        if (current == target)
            return current;// Already there.

        int direction;
        if (target < current)
            direction = -1;// Moving backwards.
        else
            direction = 1;

        current += direction * maxDelta;

        if (direction == 1 && current >= target || direction == -1 && current <= target)
            current = target;// Could have overshot.

        return current;
    }

    /**
     * Tests the cheap axis-aligned bounds first, then the precise bounding-box attachments.
     * Returns the hit attachment's name, or null on a miss or when the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String hitTestAttachmentName(float x, float y, SpineSkeleton spinePlayer)
    {
        String attachmentName=null;

        try
        {
            if(spinePlayer.bounds.aabbContainsPoint(x, y))
            {
                BoundingBoxAttachment attachment = null;

                attachment = spinePlayer.bounds.containsPoint(x, y);

                if (attachment != null)
                {
                    attachmentName = attachment.getName();
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
        }

        return attachmentName;
    }
}
