package com.priravia.insight.model.feed;

/**
 * One feed entry. No caller reads its contents yet.
 */
public class Feed {
}
