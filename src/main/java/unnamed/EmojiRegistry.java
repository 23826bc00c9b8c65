package unnamed;

/** The emoji instance; the static instance holds the registered one. */
public final class EmojiRegistry {
    public static volatile EmojiRegistry instance;

    /** Holds the emoji metadata; its metadata repository is set once the metadata has loaded. */
    public final EmojiMetadataHolder metadataHolder;

    public EmojiRegistry(EmojiMetadataHolder metadataHolder) {
        this.metadataHolder = metadataHolder;
    }

    /** The registered instance; throws IllegalStateException when none is registered. */
    public static EmojiRegistry get() {
        EmojiRegistry registered = instance;
        if (registered == null) {
            throw new IllegalStateException("No emoji instance is registered");
        }
        return registered;
    }

    /** The load state: 1 once the metadata has loaded, else 0. */
    public final int getLoadState() {
        return metadataHolder.metadataRepo != null ? 1 : 0;
    }
}
