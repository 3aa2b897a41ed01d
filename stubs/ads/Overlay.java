/*
 * Stand-in for the ad library's overlay type: ads are not part of this build, and no overlay is made.
 */
package ads;

public class Overlay {
}
