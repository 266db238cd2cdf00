// Stand-in for Play in-app review (a review service can't be had here): what a review flow needs.
package com.google.android.play.core.review;

public final class ReviewInfo {
}
