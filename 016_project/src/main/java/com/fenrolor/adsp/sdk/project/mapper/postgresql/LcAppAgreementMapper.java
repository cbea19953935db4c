/*
 * Gives the postgresql package its LcAppAgreement mapper, declaring nothing beyond the shared
 * contract and BaseMapper.
 */
package com.fenrolor.adsp.sdk.project.mapper.postgresql;

import com.fenrolor.adsp.sdk.project.entity.LcAppAgreement;
import com.fenrolor.adsp.sdk.project.mapper.LcAppAgreementMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface LcAppAgreementMapper extends LcAppAgreementMapperCommon, BaseMapper<LcAppAgreement> {
}
