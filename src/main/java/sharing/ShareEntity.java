package sharing;

import java.util.List;

/**
 * What to share: the content type ("localVideo" or "localImage"), its texts, the local file and
 * the tags.
 */
public class ShareEntity {
    private final String type;
    private final String title;
    private final String detail;
    private final String filePath;
    private List<String> tags;

    public ShareEntity(String type, String title, String detail, String filePath) {
        this.type = type;
        this.title = title;
        this.detail = detail;
        this.filePath = filePath;
    }

    public String getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
