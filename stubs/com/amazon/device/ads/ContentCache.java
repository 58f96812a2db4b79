package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): cached content,
// kept like a ContentStore (in a file, or under a log tag only); here it only records where.
class ContentCache extends ContentStore {
}
