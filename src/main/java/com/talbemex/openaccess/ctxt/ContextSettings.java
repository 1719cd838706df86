/*
 * Read access to a session's connection settings, with numeric ones returned as Integer objects,
 * plus methods for four layered attribute sets: primary, secondary, tertiary and fallback. Each
 * replace method returns an AttributeSet, while the matching set method returns nothing.
 */
package com.talbemex.openaccess.ctxt;

import com.talbemex.openaccess.protocol.AttributeSet;
import com.talbemex.openaccess.protocol.SspSessionHandle;

public interface ContextSettings extends SspSessionHandle {
    public String getDriverName();


    public String getDatabase();

    public String getServer();

    public String getSchema();

    public String getCharset();

    public String getTimeZone();

    public String getLocale();

    public String getRole();


    /**
     * Unlike the other descriptive getters, the owner comes back as an attribute set, not a
     * string.
     */
    public AttributeSet getOwner();

    public String getDescription();

    public Integer getPort();

    public Integer getTimeout();

    public Integer getRetryCount();

    public Integer getMaxRows();

    public String getCatalog();

    public Integer getFetchSize();

    public Integer getBatchSize();

    public Integer getLoginTimeout();

    public Integer getPoolSize();

    public String getVersion();

    public Integer getMajorLevel();


    public Integer getMinorLevel();


    /**
     * Primary, secondary and tertiary each have a set and a replace form; fallback has only a set
     * form.
     */
    public void setPrimary(AttributeSet connectionAttrs);

    public AttributeSet replacePrimary(AttributeSet connectionAttrs);

    public void setSecondary(AttributeSet hints);

    public AttributeSet replaceSecondary(AttributeSet hints);


    public void setTertiary(AttributeSet updates);


    public AttributeSet replaceTertiary(AttributeSet updates);


    public void setFallback(AttributeSet connectionAttrs);




}
