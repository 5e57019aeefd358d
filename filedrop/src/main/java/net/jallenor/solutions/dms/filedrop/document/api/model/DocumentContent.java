/*
 * Represents one entry of an analysis result's content list: a word paired with a whole-number
 * value and a fractional weight, each optional. Jackson reads and writes it through the annotated
 * getters and setters, with keys in word, value, weight order. Code can build it with Lombok's
 * builder, the all-args constructor, or the chaining word, value and weight methods. equals,
 * hashCode and toString each use all three fields.
 */
package net.jallenor.solutions.dms.filedrop.document.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * A word with its corresponding weight and occurrence.
 */
@lombok.Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonPropertyOrder({ DocumentContent.JSON_PROPERTY_WORD, DocumentContent.JSON_PROPERTY_VALUE,
    DocumentContent.JSON_PROPERTY_WEIGHT })
public class DocumentContent {
    public static final String JSON_PROPERTY_WORD = "word";
    @javax.annotation.Nullable
    private String word;

    public static final String JSON_PROPERTY_VALUE = "value";
    @javax.annotation.Nullable
    private Long value;

    public static final String JSON_PROPERTY_WEIGHT = "weight";
    // Boxed Double for the same reason, so a missing weight reads back as null, not 0.0.
    @javax.annotation.Nullable
    private Double weight;

    public DocumentContent word(@javax.annotation.Nullable String word) {
        this.word = word;
        return this;
    }

    /**
     * Get word
     * @return word
    **/
    @javax.annotation.Nullable
    @JsonProperty(DocumentContent.JSON_PROPERTY_WORD)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getWord() {
        return word;
    }


    @JsonProperty(DocumentContent.JSON_PROPERTY_WORD)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setWord(@javax.annotation.Nullable String word) {
        this.word = word;
    }


    // Assigns and returns this, so an entry can be made in one expression, e.g. new
    // DocumentContent().word(w).value(3L).weight(0.5).
    public DocumentContent value(@javax.annotation.Nullable Long value) {
        this.value = value;
        return this;
    }

    /**
     * Get value
     * @return value
    **/
    @javax.annotation.Nullable
    @JsonProperty(DocumentContent.JSON_PROPERTY_VALUE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public Long getValue() {
        return value;
    }


    @JsonProperty(DocumentContent.JSON_PROPERTY_VALUE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setValue(@javax.annotation.Nullable Long value) {
        this.value = value;
    }


    public DocumentContent weight(@javax.annotation.Nullable Double weight) {
        this.weight = weight;
        return this;
    }

    /**
     * Get weight
     * @return weight
    **/
    @javax.annotation.Nullable
    @JsonProperty(DocumentContent.JSON_PROPERTY_WEIGHT)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public Double getWeight() {
        return weight;
    }


    @JsonProperty(DocumentContent.JSON_PROPERTY_WEIGHT)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setWeight(@javax.annotation.Nullable Double weight) {
        this.weight = weight;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DocumentContent documentContent = (DocumentContent) o;
        // Double.equals is used for weight, so NaN equals NaN while 0.0 and -0.0 differ, unlike
        // the == operator.
        return Objects.equals(this.word, documentContent.word) &&
            Objects.equals(this.value, documentContent.value) &&
            Objects.equals(this.weight, documentContent.weight);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so entries that compare equal also hash alike.
        return Objects.hash(word, value, weight);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DocumentContent {\n");
        sb.append("    word: ").append(toIndentedString(word)).append("\n");
        sb.append("    value: ").append(toIndentedString(value)).append("\n");
        sb.append("    weight: ").append(toIndentedString(weight)).append("\n");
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
        // Indents every line after the first by four spaces, so single-line values such as a word
        // or a number print unchanged.
        return o.toString().replace("\n", "\n    ");
    }

}
