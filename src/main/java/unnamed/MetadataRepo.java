package unnamed;

/** The emoji metadata repository; metadataList is its metadata list. */
public final class MetadataRepo {
    public final MetadataList metadataList;

    public MetadataRepo(MetadataList metadataList) {
        this.metadataList = metadataList;
    }
}
