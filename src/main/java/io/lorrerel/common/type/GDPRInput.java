/*
 * Holds the three optional variables of a GraphQL input object and turns them into Apollo query
 * variables. Each field is an Apollo Input, which records whether the field was set at all,
 * separately from whether its value is null. The Builder starts every field absent, and its
 * setters make them defined. marshaller() writes only defined fields, so an absent field is left
 * out of the request, while a field defined as null is written with a null value. Instances never
 * change after build(), and hashCode caches its first result.
 */
package io.lorrerel.common.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.List;

/**
 * Input Type used for apollo query variables.
 */
public final class GDPRInput implements InputType {
  /**
   * Wrapper whose defined flag says whether the caller set the field; its value may be null even
   * when defined.
   */
  private final Input<Integer> status;

  private final Input<String> email_verified;

  private final Input<List<String>> checked_story_category_ids;

  /**
   * Marks that $hashCode already holds a computed value; transient keeps both cache fields out of
   * serialized form.
   */
  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  /**
   * Package-private, so code outside this package creates instances through builder(), and the
   * Builder never passes a null wrapper.
   */
  GDPRInput(Input<Integer> status, Input<String> email_verified,
      Input<List<String>> checked_story_category_ids) {
    this.status = status;
    this.email_verified = email_verified;
    this.checked_story_category_ids = checked_story_category_ids;
  }

  /**
   * Returns the wrapped value, which is null both for an absent field and for one set to null;
   * these accessors cannot tell the two apart.
   */
  public Integer status() {
    return this.status.value;
  }

  public String email_verified() {
    return this.email_verified.value;
  }

  public List<String> checked_story_category_ids() {
    return this.checked_story_category_ids.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        if (status.defined) {
          writer.writeInt("status", status.value);
        }
        if (email_verified.defined) {
          writer.writeString("email_verified", email_verified.value);
        }
        if (checked_story_category_ids.defined) {
          // A defined but null list is written as null rather than as an empty list; otherwise
          // each element is written as a string in list order.
          writer.writeList("checked_story_category_ids", checked_story_category_ids.value != null ? new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              for (String $item : checked_story_category_ids.value) {
                listItemWriter.writeString($item);
              }
            }
          } : null);
        }
      }
    };
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      int h = 1;
      // Mixes the three wrappers in fixed order by multiply-then-xor; starting from h = 1, the
      // first step gives h = 1000003 ^ status.hashCode().
      h *= 1000003;
      h ^= status.hashCode();
      h *= 1000003;
      h ^= email_verified.hashCode();
      h *= 1000003;
      h ^= checked_story_category_ids.hashCode();
      // The hash is stored before the flag is set, so a thread that reads the volatile flag as
      // true also sees the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GDPRInput) {
      GDPRInput that = (GDPRInput) o;
      // Compares the Input wrappers rather than only their values, so equality follows Input's own
      // equals.
      return this.status.equals(that.status)
       && this.email_verified.equals(that.email_verified)
       && this.checked_story_category_ids.equals(that.checked_story_category_ids);
    }
    return false;
  }

  public static final class Builder {
    /**
     * Every field starts absent, so build() with no setters called yields an input that marshals
     * no fields at all.
     */
    private Input<Integer> status = Input.absent();

    private Input<String> email_verified = Input.absent();

    private Input<List<String>> checked_story_category_ids = Input.absent();

    Builder() {
    }

    public Builder status(Integer status) {
      // fromNullable marks the field defined even for null, so passing null here sends an explicit
      // null instead of omitting the field.
      this.status = Input.fromNullable(status);
      return this;
    }

    public Builder email_verified(String email_verified) {
      this.email_verified = Input.fromNullable(email_verified);
      return this;
    }

    public Builder checked_story_category_ids(List<String> checked_story_category_ids) {
      this.checked_story_category_ids = Input.fromNullable(checked_story_category_ids);
      return this;
    }

    /**
     * Sets the optional field for compatibility (ex: password, passwordConfirm)
     * @param status Optional Input field
     */
    public Builder statusInput(Input<Integer> status) {
      // Accepts a prepared Input, which may be absent, to set or reset the field; a null wrapper
      // is rejected by checkNotNull instead of being stored.
      this.status = Utils.checkNotNull(status, "status == null");
      return this;
    }

    /**
     * Sets the optional field for compatibility (ex: password, passwordConfirm)
     * @param email_verified Optional Input field
     */
    public Builder email_verifiedInput(Input<String> email_verified) {
      this.email_verified = Utils.checkNotNull(email_verified, "email_verified == null");
      return this;
    }

    /**
     * Sets the optional field for compatibility (ex: password, passwordConfirm)
     * @param checked_story_category_ids Optional Input field
     */
    public Builder checked_story_category_idsInput(Input<List<String>> checked_story_category_ids) {
      this.checked_story_category_ids = Utils.checkNotNull(checked_story_category_ids, "checked_story_category_ids == null");
      return this;
    }

    /**
     * Each call creates a new instance from the current fields; setter calls made afterwards don't
     * affect instances already built.
     */
    public GDPRInput build() {
      return new GDPRInput(status, email_verified, checked_story_category_ids);
    }
  }
}
