/*
 * Shared mapper contract for LcAppAgreement rows; every operation comes from BaseMapper, with
 * nothing declared here.
 */
package com.fenrolor.adsp.sdk.project.mapper;

import com.fenrolor.adsp.sdk.project.entity.LcAppAgreement;
import com.fenrolor.common.base.BaseMapper;

public interface LcAppAgreementMapperCommon extends BaseMapper<LcAppAgreement> {
}
