/*
 * Carries the five optional fields a client may send to change a document: status, description,
 * document date, owner and assignee. Jackson serializes them in that order under the constant
 * property names. Each field has a plain getter and setter for Jackson plus a fluent method that
 * returns this, and the Lombok builder and all-args constructor offer another way to fill them. No
 * field is checked or required here, so every one may stay null. Equality, hashing and toString
 * all cover the same five fields, so two requests match only when each value matches.
 */
package net.jallenor.solutions.dms.filedrop.document.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.time.LocalDate;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * DocumentChangeRequest
 */
@lombok.Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonPropertyOrder({ DocumentChangeRequest.JSON_PROPERTY_STATUS, DocumentChangeRequest.JSON_PROPERTY_DESCRIPTION,
    DocumentChangeRequest.JSON_PROPERTY_DOCUMENT_DATE, DocumentChangeRequest.JSON_PROPERTY_OWNER,
    DocumentChangeRequest.JSON_PROPERTY_ASSIGNEE })
public class DocumentChangeRequest {
    // The property-name constants feed both @JsonPropertyOrder and each accessor's @JsonProperty,
    // so renaming one changes the JSON key in both places at once.
    public static final String JSON_PROPERTY_STATUS = "status";
    @javax.annotation.Nullable
    private String status;

    public static final String JSON_PROPERTY_DESCRIPTION = "description";
    @javax.annotation.Nullable
    private String description;

    public static final String JSON_PROPERTY_DOCUMENT_DATE = "documentDate";
    // Jackson can read and write LocalDate only when the Java time module is registered on the
    // mapper, and that mapper's date settings then decide the text form, such as an ISO
    // year-month-day string.
    @javax.annotation.Nullable
    private LocalDate documentDate;

    public static final String JSON_PROPERTY_OWNER = "owner";
    @javax.annotation.Nullable
    private String owner;

    public static final String JSON_PROPERTY_ASSIGNEE = "assignee";
    @javax.annotation.Nullable
    private String assignee;

    // The fluent counterparts of the setters assign the field and return the same instance, so
    // calls chain, e.g. new DocumentChangeRequest().status(s).owner(o).
    public DocumentChangeRequest status(@javax.annotation.Nullable String status) {
        this.status = status;
        return this;
    }

    /**
     * Get status
     * @return status
    **/
    @javax.annotation.Nullable
    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_STATUS)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getStatus() {
        return status;
    }


    // USE_DEFAULTS defers to the mapper's configured inclusion rule, so whether a null field is
    // written or left out depends on that mapper, not on this class.
    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_STATUS)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setStatus(@javax.annotation.Nullable String status) {
        this.status = status;
    }


    public DocumentChangeRequest description(@javax.annotation.Nullable String description) {
        this.description = description;
        return this;
    }

    /**
     * Get description
     * @return description
    **/
    @javax.annotation.Nullable
    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_DESCRIPTION)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getDescription() {
        return description;
    }


    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_DESCRIPTION)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setDescription(@javax.annotation.Nullable String description) {
        this.description = description;
    }


    // Stores the date object as given; LocalDate is immutable, so sharing it with the caller
    // cannot let later changes leak in.
    public DocumentChangeRequest documentDate(@javax.annotation.Nullable LocalDate documentDate) {
        this.documentDate = documentDate;
        return this;
    }

    /**
     * Get documentDate
     * @return documentDate
    **/
    @javax.annotation.Nullable
    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_DOCUMENT_DATE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public LocalDate getDocumentDate() {
        return documentDate;
    }


    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_DOCUMENT_DATE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setDocumentDate(@javax.annotation.Nullable LocalDate documentDate) {
        this.documentDate = documentDate;
    }


    public DocumentChangeRequest owner(@javax.annotation.Nullable String owner) {
        this.owner = owner;
        return this;
    }

    /**
     * Get owner
     * @return owner
    **/
    @javax.annotation.Nullable
    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_OWNER)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getOwner() {
        return owner;
    }


    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_OWNER)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setOwner(@javax.annotation.Nullable String owner) {
        this.owner = owner;
    }


    public DocumentChangeRequest assignee(@javax.annotation.Nullable String assignee) {
        this.assignee = assignee;
        return this;
    }

    /**
     * Get assignee
     * @return assignee
    **/
    @javax.annotation.Nullable
    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_ASSIGNEE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getAssignee() {
        return assignee;
    }


    @JsonProperty(DocumentChangeRequest.JSON_PROPERTY_ASSIGNEE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setAssignee(@javax.annotation.Nullable String assignee) {
        this.assignee = assignee;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DocumentChangeRequest documentChangeRequest = (DocumentChangeRequest) o;
        // Each field is compared with Objects.equals, so two nulls count as equal and a null never
        // equals a set value; documentDate matches only on the same calendar date.
        return Objects.equals(this.status, documentChangeRequest.status) &&
            Objects.equals(this.description, documentChangeRequest.description) &&
            Objects.equals(this.documentDate, documentChangeRequest.documentDate) &&
            Objects.equals(this.owner, documentChangeRequest.owner) &&
            Objects.equals(this.assignee, documentChangeRequest.assignee);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so requests that compare equal always
        // produce the same hash.
        return Objects.hash(status, description, documentDate, owner, assignee);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints one indented line per field in declaration order, and null fields are shown as
        // the word null.
        sb.append("class DocumentChangeRequest {\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    documentDate: ").append(toIndentedString(documentDate)).append("\n");
        sb.append("    owner: ").append(toIndentedString(owner)).append("\n");
        sb.append("    assignee: ").append(toIndentedString(assignee)).append("\n");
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
        // Indents embedded line breaks by four spaces so a multi-line description stays inside
        // this object's block; e.g. "a", newline, "b" prints as "a", newline, four spaces, "b".
        return o.toString().replace("\n", "\n    ");
    }

}
