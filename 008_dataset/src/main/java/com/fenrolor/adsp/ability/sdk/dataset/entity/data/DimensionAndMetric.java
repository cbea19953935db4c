/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity.data;

public class DimensionAndMetric {

}
