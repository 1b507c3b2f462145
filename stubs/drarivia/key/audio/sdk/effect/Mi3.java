/*
 * Stand-in for the audio key SDK's audio profile of one phone model (Mi3): its settings are
 * the phone's, not known here, so set and restore change nothing.
 */
package drarivia.key.audio.sdk.effect;

public class Mi3 {

	public static void set() {
	}

	public static void restore() {
	}
}
