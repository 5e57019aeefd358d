/*
 * Holds the JSON model for a document analysis result: an optional info object followed by a list
 * of content entries, written in that order. Jackson fills it through the no-arg constructor and
 * the annotated setters. Code can instead use the Lombok builder, the all-args constructor, or the
 * fluent info, content and addContentItem methods, which return this for chaining. Equality,
 * hashing and the indented text form all cover the same two fields.
 */
package net.jallenor.solutions.dms.filedrop.document.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * AnalyzedDocument
 */
@lombok.Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonPropertyOrder({ AnalyzedDocument.JSON_PROPERTY_INFO, AnalyzedDocument.JSON_PROPERTY_CONTENT })
public class AnalyzedDocument {
    public static final String JSON_PROPERTY_INFO = "info";
    @javax.annotation.Nullable
    private DocumentInfo info;

    public static final String JSON_PROPERTY_CONTENT = "content";
    @javax.annotation.Nullable
    private List<DocumentContent> content = new ArrayList<>();

    public AnalyzedDocument info(@javax.annotation.Nullable DocumentInfo info) {
        this.info = info;
        return this;
    }

    /**
     * Get info
     * @return info
    **/
    @javax.annotation.Nullable
    @JsonProperty(AnalyzedDocument.JSON_PROPERTY_INFO)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public DocumentInfo getInfo() {
        return info;
    }


    @JsonProperty(AnalyzedDocument.JSON_PROPERTY_INFO)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setInfo(@javax.annotation.Nullable DocumentInfo info) {
        this.info = info;
    }


    // Keeps the caller's list itself rather than a copy, so later changes to that list, and items
    // added here, are shared both ways.
    public AnalyzedDocument content(@javax.annotation.Nullable List<DocumentContent> content) {
        this.content = content;
        return this;
    }

    public AnalyzedDocument addContentItem(DocumentContent contentItem) {
        // Recreates the list when content was set or built as null, so appending works after any
        // construction path.
        if (this.content == null) {
            this.content = new ArrayList<>();
        }
        this.content.add(contentItem);
        return this;
    }

    /**
     * Get content
     * @return content
    **/
    @javax.annotation.Nullable
    @JsonProperty(AnalyzedDocument.JSON_PROPERTY_CONTENT)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public List<DocumentContent> getContent() {
        return content;
    }


    @JsonProperty(AnalyzedDocument.JSON_PROPERTY_CONTENT)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setContent(@javax.annotation.Nullable List<DocumentContent> content) {
        this.content = content;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact runtime classes, so an instance never equals a subclass instance even
        // when both fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AnalyzedDocument analyzedDocument = (AnalyzedDocument) o;
        return Objects.equals(this.info, analyzedDocument.info) &&
            Objects.equals(this.content, analyzedDocument.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(info, content);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AnalyzedDocument {\n");
        sb.append("    info: ").append(toIndentedString(info)).append("\n");
        sb.append("    content: ").append(toIndentedString(content)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line after the first indented by 4 spaces.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Pads every line after the first, so a nested multi-line value sits one level deeper;
        // e.g. "a", newline, "b" becomes "a", newline, four spaces, "b".
        return o.toString().replace("\n", "\n    ");
    }

}
