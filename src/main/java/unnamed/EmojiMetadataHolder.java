package unnamed;

/** Holds the emoji metadata repository, which stays null until the metadata has loaded. */
public final class EmojiMetadataHolder {
    public volatile MetadataRepo metadataRepo;
}
