/*
 * A one-field holder for the key that the review request checks.
 */
package review;

/** What the review request needs: a non-empty key means the store answered for this app. */
public class ReviewConfig {

    public String key;
}
